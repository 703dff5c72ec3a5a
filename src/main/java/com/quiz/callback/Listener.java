package com.quiz.callback;

/**
 * Marker interface for callbacks
 *
 */
public interface Listener {}
