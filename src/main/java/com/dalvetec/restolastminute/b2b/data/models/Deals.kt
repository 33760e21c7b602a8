package com.dalvetec.restolastminute.b2b.data.models

/**
 * Wraps a list of Deal in one object under the field named deals.
 */
data class Deals(
    val deals: List<Deal>
)
