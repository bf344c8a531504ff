package org.caltavio.android.data.dto;

/**
 * One row of the contact list: a contact, or a section header when header is true.
 */
public class ContactDto {
    public String contactId;
    public String firstName;
    public String lastName;
    public String name;
    public AvatarDto avatar;
    public boolean confirmed;
    public boolean incoming;
    public boolean outgoing;
    public boolean selected;
    public boolean disabled;
    public boolean organization;
    public boolean header;
    public String headerText;
    public int sectionFirstPosition;
    public Runnable onClick;
}
