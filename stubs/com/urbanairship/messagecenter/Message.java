/*
 * Stand-in for Urban Airship's message center Message (a push service, not rebuilt here): a message of the
 * inbox. The stand-in inbox holds none.
 */
package com.urbanairship.messagecenter;

import android.os.Bundle;
import java.util.Date;

public interface Message {
    String getMessageId();

    String getTitle();

    Bundle getExtras();

    Date getSentDate();

    boolean isRead();

    boolean isDeleted();

    Date getExpirationDate();
}
