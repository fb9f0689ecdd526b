/*
 * Stand-in for the Facebook SDK (a sign-in and sharing service that cannot be reached here): what
 * can be given to the share dialog.
 */
package com.facebook.share.model;

public abstract class ShareContent {

    ShareContent() {
    }
}
