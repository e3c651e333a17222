package com.allarel.kilapeexchange.data.models

// ========================= WALLETS RESPONSE =========================
// Paginated response: { "count": ..., "next": ..., "previous": ..., "results": [...] }
data class WalletsResponse(
    val count: Int,
    val next: String?,
    val previous: String?,
    val results: List<WalletData>
)
