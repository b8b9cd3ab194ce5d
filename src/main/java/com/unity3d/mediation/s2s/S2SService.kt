package com.unity3d.mediation.s2s

/**
 * Sends server-to-server events.
 */
interface S2SService
