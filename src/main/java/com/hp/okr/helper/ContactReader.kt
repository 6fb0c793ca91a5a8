/*
 * Reads the device contact list through ContactsContract and returns those whose first phone
 * number passes isPhone. Each contact row flagged as having a number triggers a second query on
 * the phone-data table for that contact ID. Only the first phone row is used, with spaces and
 * hyphens stripped. Results are collected first, then filtered in a separate pass.
 */
package com.hp.okr.helper

import android.annotation.SuppressLint
import android.content.Context
import android.provider.ContactsContract
import com.hp.core.util.isPhone
import com.hp.okr.model.entity.ContactInfo

object ContactReader {

    /**
     * Suppresses the lint warning that getColumnIndex may return -1 for the columns read below.
     */
    @SuppressLint("Range")
    fun readContacts(context: Context): List<ContactInfo> {
        val contacts = mutableListOf<ContactInfo>()
        val uri = ContactsContract.Contacts.CONTENT_URI

        // A null cursor skips the loop, so the method returns an empty list.
        context.contentResolver.query(uri, null, null, null, null)
                ?.also { cursor ->
                    while (cursor.moveToNext()) {
                        val contactId =
                                cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                        val name =
                                cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                        val phoneNumber =
                                (cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)))
                        if (phoneNumber > 0) {
                            val cursorPhone =
                                    context.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                            null,
                                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
                                            null,
                                            null)
                            if (cursorPhone != null && cursorPhone.moveToNext()) {
                                val phoneNumValue =
                                        cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                // For example, "138 1234-5678" becomes "13812345678" before
                                // validation.
                                val phone = phoneNumValue.replace(" ", "").replace("-", "")
                                println(name + "电话：" + phone)
                                contacts.add(ContactInfo(contactId, name, phone))
                            }
                            cursorPhone?.close()
                        }
                    }
                    cursor.close()
                }
        // Drops contacts whose cleaned number fails isPhone.
        val contactsPhone = arrayListOf<ContactInfo>()
        contacts.forEach {
            if (it.phone.isPhone()) {
                contactsPhone.add(it)
            }
        }
        return contactsPhone
    }

}
