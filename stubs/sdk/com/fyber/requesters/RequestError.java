// Stand-in for Fyber's request error (outside code not available here): the stand-in never fails a
// request, so it hands out none.
package com.fyber.requesters;

public interface RequestError {
    String getDescription();
}
