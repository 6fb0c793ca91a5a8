/*
 * Builds a list of device contacts with one cleaned phone number each. It walks every contact row,
 * queries the phone table only for contacts flagged as having a number, keeps that contact's first
 * number, and finally keeps only entries whose number passes isPhone.
 */
package com.hp.goalgo.helper

import android.content.Context
import android.provider.ContactsContract
import com.hp.core.util.isPhone
import com.hp.goalgo.model.entity.ContactInfo2

object ContactsReader {
    fun loadPhoneContacts(context: Context): List<ContactInfo2> {
        val tempList = ArrayList<ContactInfo2>()
        //联系人Uri；
        var uri = ContactsContract.Contacts.CONTENT_URI;
        //根据Uri查询相应的ContentProvider，cursor为获取到的数据集
        var cursor = context.getContentResolver().query(uri, null, null, null, null);

        // A null cursor skips every lookup, so the method returns an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                //获取联系人ID
                var contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                var contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                val phoneNumber =
                    cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))

                // Contacts whose flag is zero get no phone query and are left out.
                if (phoneNumber > 0) {
                    var phoneCursor = context.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
                        null,
                        null
                    )

                    //只取第一个号码
                    if (phoneCursor != null && phoneCursor.moveToNext()) {
                        var phoneNumber =
                            phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Spaces and hyphens are removed before the isPhone check, so "138
                        // 1234-5678" becomes "13812345678".
                        var phone = phoneNumber.replace(" ", "").replace("-", "");
                        var contactText= "$contactName电话：$phone";
                        System.out.println(contactText);
                        tempList.add(ContactInfo2(contactId,contactName,phone))
                    }
                    phoneCursor?.close();
                }
            }
            cursor.close();
        }
        var resultList=ArrayList<ContactInfo2>();

        // Only a contact's first number reaches this check, so a contact whose first number fails
        // isPhone is dropped even if a later number would pass.
        for (item in tempList){
            if(isPhone(item.phone)){
                resultList.add(item)
            }
        }

        return resultList;
    }
}
