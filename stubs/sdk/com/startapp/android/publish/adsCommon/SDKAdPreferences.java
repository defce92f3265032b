// Stand-in for StartApp's targeting preferences (outside code not available here): taken and
// ignored.
package com.startapp.android.publish.adsCommon;

public class SDKAdPreferences {
    public enum Gender { FEMALE }

    public SDKAdPreferences setAge(int age) {
        return this;
    }

    public SDKAdPreferences setGender(Gender gender) {
        return this;
    }
}
