/*
 * Implements user storage by serving every lookup, listing and paged search from the wrapped local
 * storage, and calls the remote gateway only to check a user number and password. A credential
 * check succeeds only when the gateway returns users and the user also exists locally.
 */
package com.cytetor.storage;

import com.cytetor.common.HelpIapHttpClient;
import com.cytetor.common.HelpIapMessageBuilder;
import com.cytetor.common.UnifyPageData;
import com.cytetor.common.UnifyPageInfo;
import com.cytetor.domain.UserInfo;
import com.cytetor.iap.HelpIapRequestInfo;
import com.cytetor.iap.HelpIapResponseInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class HelpIapUserStorageProxy implements IUserStorage {
    Logger logger = LoggerFactory.getLogger(HelpIapUserStorageProxy.class);

    private HelpLocalUserStorage helpLocalUserStorage;

    @Autowired
    HelpIapHttpClient helpIapHttpClient;

    @Autowired
    HelpIapMessageBuilder helpIapMessageBuilder;

    public HelpIapUserStorageProxy(HelpLocalUserStorage helpLocalUserStorage) {
        this.helpLocalUserStorage = helpLocalUserStorage;
    }

    public UserInfo get(String userNo) {
        return helpLocalUserStorage.get(userNo);
    }

    public List<UserInfo> getAll(String... userNos) {
        List<UserInfo> list = helpLocalUserStorage.getAll(userNos);

        // Matching is case-insensitive and only logs: asking for A1 and b2 when the local result
        // holds just a1 gives one warning, for b2, and the one-element list is returned unchanged.
        Arrays.stream(userNos).forEach(r -> {
            if (!list.stream().anyMatch(p -> p.getUserNo().equalsIgnoreCase(r))) {
                logger.warn("员工[{}]在员工系统不存在或未同步,已忽略", r);
            }
        });

        return list;
    }

    public UserInfo get(String userNo, String password) {
        HelpIapRequestInfo param = helpIapMessageBuilder.buildRequest();
        param.put("userNo", userNo);
        param.put("password", password);

        HelpIapResponseInfo result = helpIapHttpClient.postGateway("/api/employee/userInfo", param);

        List<Map<String, Object>> users = (List) result.get("pageInfoList");
        // Only whether pageInfoList is missing or empty is checked; its user data is not used, and
        // an empty answer yields null.
        if (null == users || users.size() == 0) {
            return null;
        }

        // The user comes from local storage, so a gateway match still yields null when that user
        // has not been stored locally.
        return this.get(userNo);
    }

    public UserInfo getByJobNumber(String jobNumber) {
        return helpLocalUserStorage.getByJobNumber(jobNumber);
    }

    public UserInfo getByPhone(String phone) {
        return helpLocalUserStorage.getByPhone(phone);
    }

    public List<UserInfo> list() {
        return helpLocalUserStorage.list();
    }

    public UnifyPageData<UserInfo> listByPage(UnifyPageInfo pageInfo) {
        return helpLocalUserStorage.listByPage(pageInfo);
    }

    public UnifyPageData<UserInfo> searchByPage(String user, String orgNo, String deptNo, UnifyPageInfo pageInfo) {
        return helpLocalUserStorage.searchByPage(user, orgNo, deptNo, pageInfo);
    }

    @Override
    public HelpIapUserStorageProxy getLegalProxy(String legal) {
        // The legal argument is ignored; every caller gets this same instance.
        return this;
    }
}
