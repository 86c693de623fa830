/*
 * Parses user info from a JSONObject into an SfUserInfoDTO. The parent UserInfo2DTO parser first
 * fills a temporary object. Reflection then copies each field declared in UserInfo2DTO that has a
 * matching public getter and setter into the new subclass instance. The extra telForEnterprise key
 * is read straight from the JSON. SfUserInfoDTO.toBean returns the subclass instance typed as
 * UserInfo2DTO.
 */
package com.valmelor.sanofi.dto;

import com.fg114.main.service.dto.UserInfo2DTO;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 默认的userinfo
 * 添加了上传企业合同号码telForEnterprise
 */
public class SfUserInfoDTO extends UserInfo2DTO{

    /** 固定电话 */
    String telForEnterprise;

    /** 从json对象封装数据 */
    public static UserInfo2DTO toBean(JSONObject obj) {
        return toBean_2(obj);
    }

    public String getTelForEnterprise() {
        return telForEnterprise;
    }

    public void setTelForEnterprise(String telForEnterprise) {
        this.telForEnterprise = telForEnterprise;
    }

    public static SfUserInfoDTO toBean_2 (JSONObject jObj) {
        //解析父类部分
        UserInfo2DTO self = UserInfo2DTO.toBean(jObj);
        SfUserInfoDTO dto = new SfUserInfoDTO();
        try {
            // The key is optional; when it is absent, telForEnterprise stays null.
            if (jObj.has("telForEnterprise")) {
                dto.setTelForEnterprise(jObj.getString("telForEnterprise"));
            }
            // getDeclaredFields covers only fields declared in UserInfo2DTO itself, not those of
            // its superclasses. Accessor names capitalise the first letter of each field name; for
            // example, a field tel gives getTel and setTel.
            Field[] fields = UserInfo2DTO.class.getDeclaredFields();
            for (Field field : fields) {
                String name = field.getName();
                String theFirstLetter = name.substring(0, 1);
                String capitalLetter = theFirstLetter.toUpperCase();
                String methodName_get = "get" + capitalLetter + name.substring(1);
                String methodName_set = "set" + capitalLetter + name.substring(1);
                // If a field lacks either public accessor, or its setter takes a different type,
                // getMethod throws. The inner catch logs it and moves on, and that field keeps its
                // default in dto.
                try {
                    Method method_get = UserInfo2DTO.class.getMethod(methodName_get);// 得到方法
                    // The setter is matched on the field's exact declared type, so a setter taking
                    // a wider or boxed type is not found.
                    Method method_set = dto.getClass().getMethod(methodName_set,field.getType());
                    Object value = method_get.invoke(self);
                    method_set.invoke(dto, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return dto;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }
}
