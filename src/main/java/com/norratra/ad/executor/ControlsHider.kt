package com.norratra.ad.executor

/**
 * Which of ThreadManager's pools runs a task: idle-time work, network and disk work, urgent work,
 * or work that must run in submission order.
 */
enum class ControlsHider {
    IDLE,
    IO,
    URGENT,
    SERIAL
}
