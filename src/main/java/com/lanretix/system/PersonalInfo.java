package com.lanretix.system;

/**
 * Handset API stand-in: an entry of the handset's personal information, taken by the mail
 * connection's add methods. It holds nothing here.
 */
public class PersonalInfo
{
}
