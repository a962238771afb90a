package com.evbetro.dio.model;

/**
 * The user's location, kept for the recommendation screen.
 */
public class UserLocation {
}
