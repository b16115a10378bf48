/*
 * Reads data rows from the Android contacts provider and returns them as a JSON address book. It
 * reads either every contact or only the rows whose contact_id matches the argument. Rows are
 * grouped by raw contact id into ContactBean objects held in a local map, and each row fills one
 * part of its bean according to its MIME type: name, phone, email, note, organization or postal
 * address. The beans are then wrapped in a ContactsListBean with ret 0 and error "success". Any
 * exception while reading instead yields a ContactsListBean with code 100 and the message "read
 * contact error".
 */
package com.melsadex.join.homed.utils;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cn.melsadex.android.util.LogUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.ContactBean;
import com.melsadex.join.homed.entity.ContactsListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContactUtils {

    /**
     * A null or empty selectContactId reads the whole contacts table, while any other value
     * restricts the query to that contact id. The result is always a JSON string, for both success
     * and failure, so callers never receive null from this method.
     */
    public static String getContactInfo(String selectContactId) {
        // Start time for the total-duration log written just before the JSON is built.
        long t1 = System.currentTimeMillis();
        // Shared by every loop iteration. Each raw contact's rows land in the same bean because
        // the key depends only on the raw contact id, not on the row.
        Map<String, ContactBean> contacts = new HashMap<>();

        //获取系统的联系人
        try {
            Cursor cursor;
            // The query is sorted by RAW_CONTACT_ID, so rows of one raw contact arrive together.
            // The map lookup below would still merge them even if they were out of order.
            if (!TextUtils.isEmpty(selectContactId)) {
                //读取特定ID的联系人
                cursor = BaseApplication.sApp.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, "contact_id = ? ", new String[]{selectContactId}, ContactsContract.Data.RAW_CONTACT_ID);
            } else {
                //遍历所有的联系人
                cursor = BaseApplication.sApp.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, null, null, ContactsContract.Data.RAW_CONTACT_ID);
            }
            // Each row is one data item, such as a single phone number or a single email,
            // belonging to one raw contact.
            while (cursor.moveToNext()) {

                // Grouping is by raw contact id rather than contact id. A contact made of two raw
                // contacts therefore produces two separate beans in the output.
                int rawId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));

                ContactBean contactBean;
                // For example, rawId 7 gives "contact_7". The first row with that id creates and
                // stores a new bean, and every later row with id 7 reuses it.
                String key = "contact_" + rawId;
                if (contacts.containsKey(key)) {
                    contactBean = contacts.get(key);

                } else {
                    contactBean = new ContactBean();

                    contacts.put(key, contactBean);
                }
                // The MIME type picks the branch below. Rows with any other MIME type (photo,
                // website, group and so on) leave the bean untouched apart from its creation.
                String mimeType = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
                //如果是姓名
                if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    // DATA1 of a structured-name row is the display name. If a raw contact has
                    // several name rows, the last one read wins.
                    String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA1));
                    contactBean.name = displayName;
                }
                //如果是电话内容
                else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    //判断电话类型：
                    int phoneType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA2));

                    // DATA2 holds the phone type, which is mapped to a fixed label key for
                    // addPhoneNumber. For example, a TYPE_HOME row adds its number under
                    // "homeNum". Types not listed in this chain, such as TYPE_OTHER or
                    // TYPE_CUSTOM, add nothing.
                    if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {//手机号码
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        contactBean.addPhoneNumber("mobile", phoneNumber);
                    } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_HOME) {//住宅电话：
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        contactBean.addPhoneNumber("homeNum", phoneNumber);
                    } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK) {//工作电话
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));

                        contactBean.addPhoneNumber("jobNum", phoneNumber);
                    } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK) {//工作传真
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        contactBean.addPhoneNumber("workFax", phoneNumber);
                    } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME) {//家庭传真
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        contactBean.addPhoneNumber("homeFax", phoneNumber);
                    } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_PAGER) {//寻呼机
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        contactBean.addPhoneNumber("pager", phoneNumber);
                    } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK) {//回拨号码
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        contactBean.addPhoneNumber("quickNum", phoneNumber);
                    } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN) {//公司主机
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        contactBean.addPhoneNumber("jobTel", phoneNumber);
                    } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_CAR) {//车载电话
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        contactBean.addPhoneNumber("carNum", phoneNumber);
                    } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_ISDN) {//ISDN
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        contactBean.addPhoneNumber("isdn", phoneNumber);
                    } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MAIN) {//主要号码
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        contactBean.addPhoneNumber("tel", phoneNumber);
                    } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MMS) {//彩信电话
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        contactBean.addPhoneNumber("mms", phoneNumber);
                    } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE) {//工作移动电话：
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        contactBean.addPhoneNumber("jobMobile", phoneNumber);
                    } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER) {//工作寻呼机
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        contactBean.addPhoneNumber("jobPager", phoneNumber);
                    } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT) {//助理电话
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        contactBean.addPhoneNumber("assistantNum", phoneNumber);
                    } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_RADIO) {//无线电
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        contactBean.addPhoneNumber("wirelessDev", phoneNumber);
                    } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_TELEX) {//TELEX
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        contactBean.addPhoneNumber("telegram", phoneNumber);
                    } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD) {//TTY_TDD
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        contactBean.addPhoneNumber("tty_tdd", phoneNumber);
                    }
                }

                //如果是Email
                else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    //判断邮箱类型：
                    int emailType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA2));

                    // Only home, work, other, custom and mobile email types are mapped. A row with
                    // any other type value is skipped, and its address never appears in the
                    // output.
                    if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_HOME) {
                        //居家邮箱
                        String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
                        contactBean.addEmailInfo("homeEmail", email);
                    } else if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_WORK) {
                        //公司邮箱
                        String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
                        contactBean.addEmailInfo("jobEmail", email);
                    } else if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_OTHER) {
                        //其他邮箱
                        String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
                        contactBean.addEmailInfo("otherEmail", email);
                    } else if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM) {
                        //自定义邮箱
                        String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
                        contactBean.addEmailInfo("customEmail", email);
                    } else if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_MOBILE) {
                        //移动邮箱
                        String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
                        contactBean.addEmailInfo("mobileEmail", email);
                    }
                }

                else if (ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    //获取备注信息
                    String remark = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.DATA1));
                    // Plain assignment, so if a raw contact has several note rows, the last one
                    // read replaces the earlier ones.
                    contactBean.note = remark;
                } else if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    //获取公司信息
                    // 判断公司信息类型：
                    int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA2));
                    //工作公司
                    String company = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA1));

                    //抬头
                    String jobTitle = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA4));
                    //部门
                    String department = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA5));
                    // The organization type only selects the label in the debug log. Every type
                    // that is neither work nor custom is logged as TYPE_OTHER.
                    if (type == ContactsContract.CommonDataKinds.Organization.TYPE_WORK) {
                        LogUtils.d(String.format("TYPE_WORK company:%s;department:%s;jobTitle:%s", company, department, jobTitle));
                    } else if (type == ContactsContract.CommonDataKinds.Organization.TYPE_CUSTOM) {
                        LogUtils.d(String.format("TYPE_CUSTOM company:%s;department:%s;jobTitle:%s", company, department, jobTitle));
                    } else {
                        LogUtils.d(String.format("TYPE_OTHER company:%s;department:%s;jobTitle:%s", company, department, jobTitle));
                    }
                    // Only the first organization row with a non-empty company is kept. Its title
                    // and department are copied along with it, even when they are null. Later
                    // organization rows for the same raw contact are logged but otherwise ignored.
                    if (TextUtils.isEmpty(contactBean.organizationName) && !TextUtils.isEmpty(company)) {
                        contactBean.organizationName = company;
                        contactBean.jobTitle = jobTitle;
                        contactBean.departmentName = department;
                    }
                } else if (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {//addressType
                    //获取地址信息
                    // 判断地址信息类型：
                    int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA2));

                    // Only home, work, custom and other postal rows are read. A row with any other
                    // type value adds no address.
                    if (type == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME || type == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK || type == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM || type == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER) {
                        //村或街道
                        String addr = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA4));
                        //城市
                        String city = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA7));
                        cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA5));
                        //区
                        String area = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA6));
                        //省份
                        String state = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA8));
                        //邮政编码
                        String postcode = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA9));
                        //国家
                        String country = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA10));
                        // The type label passed to the bean is Chinese text. TYPE_OTHER, and
                        // anything else that passed the check above, falls into the final else
                        // branch.
                        String addressType = "";
                        if (type == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK) {
                            addressType = "工作";
                        } else if (type == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME) {
                            addressType = "家庭";
                        } else if (type == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM) {
                            addressType = "自定义";
                        } else {
                            addressType = "其他";
                        }
                        // Argument order is country, state, city, area, street, postcode, type.
                        // Swapping any of them shifts fields in the JSON output.
                        contactBean.addAddressInfo(country, state, city, area, addr, postcode, addressType);
                    }
                }
            }
            // Reached only when the loop finishes normally; the catch block below does not close
            // the cursor.
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();

            // Rows collected before the failure are discarded, and only the error code 100 and its
            // message are returned.
            ContactsListBean errorContactBean = new ContactsListBean(100, "read contact error");
            // The error path serializes through GsonUtils, whereas the success path below uses its
            // own Gson instance.
            return GsonUtils.toJson(errorContactBean);
        }
        ContactsListBean listBean = new ContactsListBean();
        listBean.ret = 0;
        listBean.error = "success";
        listBean.addressBook = new ArrayList<>();
        // HashMap values come back in hash order, so the address book is not ordered by raw
        // contact id despite the sorted query. With zero rows the list is empty but still present.
        listBean.addressBook.addAll(contacts.values());
        long t2 = System.currentTimeMillis();
        LogUtils.d("read contact total time=" + (t2 - t1) + "ms");
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(listBean);
    }
}
