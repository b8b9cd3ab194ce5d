package com.unity3d.mediation

/**
 * The reward given to the user.
 */
interface IReward {
    /**
     * Type and amount are both strings, as in MediationReward("coins", "10").
     */
    fun getType(): String

    fun getAmount(): String
}
