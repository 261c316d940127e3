package com.meltadex.artinama

/**
 * Private to this file; all seven string values are distinct.
 */
private const val JUDUL_NYA = "judul_nya"
private const val ANGKA_JAWA = "angka_jawa"
private const val DETAIL_NYA = "detail_nya"
private const val STATE_ARTI = "arti_nya"
private const val STATE_AMAS = "state_amas"

private const val ARTI_JAWA = "arti_jawa"
private const val DETAIL_JAWA = "detail_jawa"
