package com.dalvetec.restolastminute.b2b.data.models

/**
 * Carries only a pause integer, the same type as Deal's pause field.
 */
data class PatchDealPause(val pause:Int)
