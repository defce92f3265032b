// Stand-in for Facebook Audience Network's AdError (com.facebook.ads); the stand-in never fails.
package com.facebook.ads;

public class AdError {
}
