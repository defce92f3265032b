// Stand-in for Supersonic's error (outside code not available here): this stand-in never fails, so
// it hands out none.
package com.supersonic.mediationsdk.logger;

public interface SupersonicError {
    int getErrorCode();

    String getErrorMessage();
}
