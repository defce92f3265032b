// Stand-in for Fyber's ad format (outside code not available here): named only in the callback for
// "no ad", which this stand-in never reports.
package com.fyber.ads;

public enum AdFormat {
}
