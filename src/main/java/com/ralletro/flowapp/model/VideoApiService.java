package com.ralletro.flowapp.model;

/**
 * The video service's Retrofit interface; no video call is made through it yet.
 */
public interface VideoApiService {
}
