/*
 * Names a Connection type that adds no members to Connection.
 */
package com.lanretix.io;

import javax.microedition.io.Connection;

public interface PhoneConnection extends Connection
{
}
