/*
 * Declares a connection for building and sending one mail. Recipients are added to To, Cc and Bcc,
 * each either as an address string or from a PersonalInfo. A subject and content are set, and send
 * dispatches the mail. Getters read back each list and field, and getLength reports a long size.
 * Every method may throw IOException. Only the add and set methods also declare
 * IllegalArgumentException for a rejected argument.
 */
package com.lanretix.io;

import com.lanretix.system.PersonalInfo;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface IMAP4MailConnection extends Connection
{
    public abstract void addTo(String address)
        throws IOException, IllegalArgumentException;

    public abstract void addTo(PersonalInfo personal)
        throws IOException, IllegalArgumentException;

    /**
     * Returns all To entries as an array rather than one value; getCc and getBcc do the same for
     * their lists.
     */
    public abstract String[] getTo()
        throws IOException;

    public abstract void addCc(String address)
        throws IOException, IllegalArgumentException;

    public abstract void addCc(PersonalInfo personal)
        throws IOException, IllegalArgumentException;

    public abstract String[] getCc()
        throws IOException;

    public abstract void addBcc(String address)
        throws IOException, IllegalArgumentException;

    public abstract void addBcc(PersonalInfo personal)
        throws IOException, IllegalArgumentException;

    public abstract String[] getBcc()
        throws IOException;

    public abstract void setContent(String content)
        throws IOException, IllegalArgumentException;

    public abstract String getContent()
        throws IOException;

    public abstract void setSubject(String subject)
        throws IOException, IllegalArgumentException;

    public abstract String getSubject()
        throws IOException;

    /**
     * Declares only IOException, so argument problems are expected to be raised by the add and set
     * calls beforehand.
     */
    public abstract void send()
        throws IOException;

    public abstract long getLength()
        throws IOException;
}
