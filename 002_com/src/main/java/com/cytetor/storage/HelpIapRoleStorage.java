/*
 * Reads and writes roles in the remote employee system by posting requests to gateway paths
 * through the injected HTTP client. Each request comes from the message builder and is tagged with
 * the configured system id. Reads turn each map in the response's pageInfoList into a RoleInfo
 * through transform. Searching and paging are then done in memory over the full list. Writes
 * accept only roles in state "1", and state changes are always refused.
 */
package com.cytetor.storage;

import com.cytetor.common.HelpIapHttpClient;
import com.cytetor.common.HelpIapMessageBuilder;
import com.cytetor.common.UnifyPageData;
import com.cytetor.common.UnifyPageInfo;
import com.cytetor.common.exception.UnifyErrorCode;
import com.cytetor.common.exception.UnifyException;
import com.cytetor.common.util.Convert;
import com.cytetor.common.util.StringUtil;
import com.cytetor.config.HelpCrcbIapConfig;
import com.cytetor.domain.RoleInfo;
import com.cytetor.iap.HelpIapRequestInfo;
import com.cytetor.iap.HelpIapResponseInfo;
import com.cytetor.storage.editable.IEditableRoleStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 功能：员工系统角色存储器实现
 * <p>
 */
public class HelpIapRoleStorage implements IEditableRoleStorage {

    Logger logger = LoggerFactory.getLogger(HelpIapRoleStorage.class);

    @Autowired
    HelpCrcbIapConfig helpCrcbIapConfig;

    @Autowired
    HelpIapHttpClient helpIapHttpClient;
    
    @Autowired
    HelpIapMessageBuilder helpIapMessageBuilder;

    /**
     * Delegates to a one-element getAll and returns its first entry in response order, or null
     * when the remote system returns no role.
     */
    public RoleInfo get(String roleNo) {
        List<RoleInfo> list = getAll(roleNo);
        if (list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    public List<RoleInfo> getAll(String... roleNos) {
        // A null or empty request returns a new empty list without contacting the gateway.
        if (roleNos == null || roleNos.length == 0) {
            return new ArrayList<>();
        }
        HelpIapRequestInfo param = helpIapMessageBuilder.buildRequest();
        param.put("roleNos", roleNos);
        param.put("sysId", helpCrcbIapConfig.getSysId());
        HelpIapResponseInfo result = helpIapHttpClient.postGateway("/api/employee/getRole", param);
        List<Map<String, Object>> roles = (List<Map<String, Object>>)result.get("pageInfoList");
        List<RoleInfo> list = roles.stream().map(p -> transform(p)).collect(Collectors.toList());
        // Numbers with no case-insensitive match are logged only, so the caller cannot tell them
        // apart from found ones except by list length.
        Arrays.stream(roleNos).forEach(r -> {
            if (!list.stream().anyMatch(p -> p.getRoleNo().equalsIgnoreCase(r))) {
                logger.warn("角色[{}]在员工系统不存在,已忽略", r);
            }
        });
        return list;
    }

    public List<RoleInfo> list() {
        HelpIapRequestInfo param = helpIapMessageBuilder.buildRequest();
        // This calls the same endpoint as getAll but with an empty roleNos array. getAll returns
        // early before it would ever send one.
        param.put("roleNos", new String[0]);
        param.put("sysId", helpCrcbIapConfig.getSysId());
        HelpIapResponseInfo result = helpIapHttpClient.postGateway("/api/employee/getRole", param);
        List<Map<String, Object>> roles = (List<Map<String, Object>>)result.get("pageInfoList");
        return roles.stream().map(p -> transform(p)).collect(Collectors.toList());
    }

    public UnifyPageData<RoleInfo> searchByPage(String role, UnifyPageInfo pageInfo) {
        List<RoleInfo> list = null;
        if (StringUtil.isNotEmpty(role)) {
            // The filter is a case-sensitive substring match on either the role number or the role
            // name.
            list = list().stream().filter(p -> p.getRoleNo().indexOf(role) >= 0 || p.getRoleName().indexOf(role) >= 0).collect(Collectors.toList());
        } else {
            list = list();
        }

        // The total is stored on the caller's pageInfo before slicing, so it counts all matches,
        // not just the current page.
        pageInfo.setTotalCount(list.size());
        // The page index is 1-based. For example, pageIndex 2 with pageSize 10 skips 10 entries
        // and keeps the next 10.
        list = list.stream().skip((pageInfo.getPageIndex()-1) * pageInfo.getPageSize()).limit(pageInfo.getPageSize()).collect(Collectors.toList());

        return new UnifyPageData<>(list, pageInfo);
    }

    public void add(RoleInfo roleInfo) {
        // Only state "1" passes. transform gives every fetched role state "1", so a role read here
        // can be sent back unchanged.
        if (!"1".equalsIgnoreCase(roleInfo.getState())) {
            throw new UnifyException(UnifyErrorCode.BUSINESS_FAILD, "员工系统只允许创建[启用中]的角色");
        }
        HelpIapRequestInfo param = helpIapMessageBuilder.buildRequest();
        // The number and name travel as groupId and groupName, the same keys transform reads back.
        param.put("groupId", roleInfo.getRoleNo());
        param.put("groupName", roleInfo.getRoleName());
        param.put("description", roleInfo.getRemark());
        param.put("sysId", helpCrcbIapConfig.getSysId());
        helpIapHttpClient.postGateway("/api/employee/addRole", param);
    }

    public void edit(RoleInfo roleInfo) {
        if (!"1".equalsIgnoreCase(roleInfo.getState())) {
            throw new UnifyException(UnifyErrorCode.BUSINESS_FAILD, "员工系统只允许[启用中]的角色");
        }
        HelpIapRequestInfo param = helpIapMessageBuilder.buildRequest();
        param.put("groupId", roleInfo.getRoleNo());
        param.put("groupName", roleInfo.getRoleName());
        param.put("description", roleInfo.getRemark());
        param.put("sysId", helpCrcbIapConfig.getSysId());
        helpIapHttpClient.postGateway("/api/employee/editRole", param);
    }

    public void delete(String roleNo) {
        HelpIapRequestInfo param = helpIapMessageBuilder.buildRequest();
        // Deletion sends the number under roleNo, not groupId as add and edit do.
        param.put("roleNo", roleNo);
        param.put("sysId", helpCrcbIapConfig.getSysId());
        helpIapHttpClient.postGateway("/api/employee/deleteRole", param);
    }

    public void changeState(String roleNo, boolean enable) {
        // This always throws, whatever the arguments.
        throw new UnifyException(UnifyErrorCode.BUSINESS_FAILD, "员工系统不允许修改角色状态");
    }
    
    private RoleInfo transform(Map<String, Object> map) {
        RoleInfo info = new RoleInfo();
        info.setRoleNo(Convert.toString(map.get("groupId")));
        info.setRoleName(Convert.toString(map.get("groupName")));
        // No state is read from the response, so every role is reported as state "1".
        info.setState("1");
        info.setRemark(Convert.toString(map.get("description")));
        return info;
    }

}
