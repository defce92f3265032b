// Stand-in for Facebook Audience Network's Ad (com.facebook.ads): what its callbacks name.
package com.facebook.ads;

public interface Ad {
}
