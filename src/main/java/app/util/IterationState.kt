package app.util

/**
 * States of an iterator that computes its next element ahead.
 */
enum class IterationState {
    NotReady,
    Ready,
    Done,
    Failed
}
