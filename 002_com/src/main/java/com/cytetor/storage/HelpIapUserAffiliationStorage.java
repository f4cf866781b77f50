/*
 * Maintains links between users and roles in the remote employee system; a link is either unscoped
 * or tied to an organisation or department. Every request is a gateway post carrying the
 * configured system id. Each add or remove method sends one request and reads nothing back. Each
 * listing method fetches affiliation records for a user, organisation, department or role. It maps
 * the pageInfoList entries into UserAffiliationInfo, turning the remote party types into the types
 * "ORG", "DEPT" or an empty string, and logs and drops records that fit none. The role-number and
 * user-number queries then filter those lists in memory.
 */
package com.cytetor.storage;

import com.cytetor.common.HelpIapHttpClient;
import com.cytetor.common.HelpIapMessageBuilder;
import com.cytetor.common.util.BeanConvert;
import com.cytetor.common.util.Convert;
import com.cytetor.config.HelpCrcbIapConfig;
import com.cytetor.domain.UserAffiliationInfo;
import com.cytetor.iap.HelpIapRequestInfo;
import com.cytetor.iap.HelpIapResponseInfo;
import com.cytetor.storage.editable.IEditableUserAffiliationStorage;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 功能：员工系统用户角色归属关系存储器实现
 * <p>
 */
public class HelpIapUserAffiliationStorage implements IEditableUserAffiliationStorage {

    /**
     * Used only for warnings about records dropped while mapping responses.
     */
    Logger logger = LoggerFactory.getLogger(HelpIapUserAffiliationStorage.class);

    /**
     * Supplies the system id added to every request.
     */
    @Autowired
    HelpCrcbIapConfig helpCrcbIapConfig;

    /**
     * Each add, remove and listing method makes exactly one post through this client.
     */
    @Autowired
    HelpIapHttpClient helpIapHttpClient;
    
    @Autowired
    HelpIapMessageBuilder helpIapMessageBuilder;

    /**
     * Unscoped link: only userNo and roleNo are sent, with neither orgNo nor deptNo, unlike the
     * scoped variants below.
     */
    public void addUserToRole(String userNo, String roleNo) {
        HelpIapRequestInfo param = helpIapMessageBuilder.buildRequest();
        param.put("sysId", helpCrcbIapConfig.getSysId());
        param.put("userNo", userNo);
        param.put("roleNo", roleNo);
        helpIapHttpClient.postGateway("/api/employee/addUserToRole", param);
    }

    /**
     * Same request as addUserToRole plus orgNo, posted to its own path.
     */
    public void addUserToOrgRole(String userNo, String orgNo, String roleNo) {
        HelpIapRequestInfo param = helpIapMessageBuilder.buildRequest();
        param.put("sysId", helpCrcbIapConfig.getSysId());
        param.put("userNo", userNo);
        param.put("roleNo", roleNo);
        param.put("orgNo", orgNo);
        helpIapHttpClient.postGateway("/api/employee/addUserToOrgRole", param);
    }

    /**
     * Department counterpart of addUserToOrgRole, with deptNo in place of orgNo.
     */
    public void addUserToDeptRole(String userNo, String deptNo, String roleNo) {
        HelpIapRequestInfo param = helpIapMessageBuilder.buildRequest();
        param.put("sysId", helpCrcbIapConfig.getSysId());
        param.put("userNo", userNo);
        param.put("roleNo", roleNo);
        param.put("deptNo", deptNo);
        helpIapHttpClient.postGateway("/api/employee/addUserToDeptRole", param);
    }

    /**
     * Same fields as addUserToRole, posted to the removal path.
     */
    public void removeUserFromRole(String userNo, String roleNo) {
        HelpIapRequestInfo param = helpIapMessageBuilder.buildRequest();
        param.put("sysId", helpCrcbIapConfig.getSysId());
        param.put("userNo", userNo);
        param.put("roleNo", roleNo);
        helpIapHttpClient.postGateway("/api/employee/removeUserFromRole", param);
    }

    /**
     * Sends userNo, roleNo and orgNo to the organisation-scoped removal path.
     */
    public void removeUserFromOrgRole(String userNo, String orgNo, String roleNo) {
        HelpIapRequestInfo param = helpIapMessageBuilder.buildRequest();
        param.put("sysId", helpCrcbIapConfig.getSysId());
        param.put("userNo", userNo);
        param.put("roleNo", roleNo);
        param.put("orgNo", orgNo);
        helpIapHttpClient.postGateway("/api/employee/removeUserFromOrgRole", param);
    }

    public void removeUserFromDeptRole(String userNo, String deptNo, String roleNo) {
        HelpIapRequestInfo param = helpIapMessageBuilder.buildRequest();
        param.put("sysId", helpCrcbIapConfig.getSysId());
        param.put("userNo", userNo);
        param.put("roleNo", roleNo);
        param.put("deptNo", deptNo);
        helpIapHttpClient.postGateway("/api/employee/removeUserFromDeptRole", param);
    }
    
    /**
     * Removal by scope alone: only the organisation number and system id are sent, with no user or
     * role.
     */
    public void removeAllUsersByOrg(String orgNo) {
        HelpIapRequestInfo param = helpIapMessageBuilder.buildRequest();
        param.put("sysId", helpCrcbIapConfig.getSysId());
        param.put("orgNo", orgNo);
        helpIapHttpClient.postGateway("/api/employee/removeAllUsersByOrg", param);
    }

    public void removeAllUsersByDept(String deptNo) {
        HelpIapRequestInfo param = helpIapMessageBuilder.buildRequest();
        param.put("sysId", helpCrcbIapConfig.getSysId());
        param.put("deptNo", deptNo);
        helpIapHttpClient.postGateway("/api/employee/removeAllUsersByDept", param);
    }

    /**
     * Sends only roleNo with the system id, with no user, organisation or department.
     */
    public void removeAllUsersByRole(String roleNo) {
        HelpIapRequestInfo param = helpIapMessageBuilder.buildRequest();
        param.put("sysId", helpCrcbIapConfig.getSysId());
        param.put("roleNo", roleNo);
        helpIapHttpClient.postGateway("/api/employee/removeAllUsersByRole", param);
    }
    
    /**
     * Takes the role of every affiliation of the user, whatever its scope. A role held both
     * unscoped and under an organisation therefore appears once after distinct.
     */
    public List<String> listRoleByUser(String userNo) {
        return listRoleAffiliationByUser(userNo)
            .stream()
            .map(p -> p.getRoleNo())
            .distinct()
            .collect(Collectors.toList());
    }

    public List<String> listRoleByUserAndOrg(String userNo, String orgNo) {
        // Keeps only ORG records whose number equals orgNo ignoring case. Records mapped with type
        // "" are left out.
        return listRoleAffiliationByUser(userNo)
            .stream()
            .filter(p -> "ORG".equalsIgnoreCase(p.getAffiType()) && orgNo.equalsIgnoreCase(p.getAffiNo()))
            .map(p -> p.getRoleNo())
            .distinct()
            .collect(Collectors.toList());
    }

    public List<String> listRoleByUserAndDept(String userNo, String deptNo) {
        // Same as the organisation variant, but keeps DEPT records matching deptNo.
        return listRoleAffiliationByUser(userNo)
            .stream()
            .filter(p -> "DEPT".equalsIgnoreCase(p.getAffiType()) && deptNo.equalsIgnoreCase(p.getAffiNo()))
            .map(p -> p.getRoleNo())
            .distinct()
            .collect(Collectors.toList());
    }

    public List<UserAffiliationInfo> listRoleAffiliationByUser(String userNo) {
        HelpIapRequestInfo param = helpIapMessageBuilder.buildRequest();
        param.put("sysId", helpCrcbIapConfig.getSysId());
        param.put("userNo", userNo);
        HelpIapResponseInfo result = helpIapHttpClient.postGateway("/api/employee/listRoleByUser", param);
        // Each map in pageInfoList is read for userLoginId, groupId, partyType and partyId.
        List<Map<String, Object>> roles = (List<Map<String, Object>>)result.get("pageInfoList");
        // Each record maps to one info or to null. Nulls are filtered after mapping, so a bad
        // record shortens the list instead of failing it.
        return roles.stream().map(p -> {
            UserAffiliationInfo info =  new UserAffiliationInfo();
            info.setUserNo(Convert.toString(p.get("userLoginId")));
            info.setRoleNo(Convert.toString(p.get("groupId")));
            String partyType = Convert.toString(p.get("partyType"));
            // This test runs first, so partyType NONE or partyId "000000" yields type "" with no
            // number even when partyType is DEPARTMENT. For example, DEPARTMENT with partyId
            // 000000 gives type "", not DEPT.
            if ("NONE".equalsIgnoreCase(partyType) || "000000".equalsIgnoreCase(Convert.toString(p.get("partyId")))) {
                info.setAffiType("");
            } else if ("DEPARTMENT".equalsIgnoreCase(partyType)) {
                info.setAffiType("DEPT");
                info.setAffiNo(Convert.toString(p.get("partyId")));
            } else if ("ORGANIZATION".equalsIgnoreCase(partyType)) {
                info.setAffiType("ORG");
                info.setAffiNo(Convert.toString(p.get("partyId")));
            } else {
                // Any other party type is logged as JSON and mapped to null, which the filter
                // below removes.
                logger.warn("[员工中心角色模块]查询到一条无效的角色归属记录,[{}]已忽略", BeanConvert.toJson(p));
                return null;
            }
            return info;
        }).filter(p -> p != null).collect(Collectors.toList());
    }

    /**
     * Users are fetched by role first, then narrowed to ORG records for org ignoring case.
     * distinct removes repeated user numbers.
     */
    public List<String> listUserNoByOrgAndRole(String org, String role) {
        return listRoleAffiliationByRole(role)
            .stream()
            .filter(p -> "ORG".equalsIgnoreCase(p.getAffiType()) && org.equalsIgnoreCase(p.getAffiNo()))
            .map(p -> p.getUserNo())
            .distinct()
            .collect(Collectors.toList());
    }

    /**
     * Department counterpart of listUserNoByOrgAndRole, keeping DEPT records for dept.
     */
    public List<String> listUserNoByDeptAndRole(String dept, String role) {
        return listRoleAffiliationByRole(role)
            .stream()
            .filter(p -> "DEPT".equalsIgnoreCase(p.getAffiType()) && dept.equalsIgnoreCase(p.getAffiNo()))
            .map(p -> p.getUserNo())
            .distinct()
            .collect(Collectors.toList());
    }

    public List<UserAffiliationInfo> listRoleAffiliationByOrg(String orgNo) {
        HelpIapRequestInfo param = helpIapMessageBuilder.buildRequest();
        param.put("sysId", helpCrcbIapConfig.getSysId());
        param.put("orgNo", orgNo);
        HelpIapResponseInfo result = helpIapHttpClient.postGateway("/api/employee/listRoleByOrg", param);
        List<Map<String, Object>> roles = (List<Map<String, Object>>)result.get("pageInfoList");
        return roles.stream().map(p -> {
            UserAffiliationInfo info =  new UserAffiliationInfo();
            info.setUserNo(Convert.toString(p.get("userLoginId")));
            info.setRoleNo(Convert.toString(p.get("groupId")));
            String partyType = Convert.toString(p.get("partyType"));
            // Only ORGANIZATION records are accepted here. There is no NONE or "000000" branch, so
            // an ORGANIZATION record with partyId "000000" still becomes ORG.
            if ("ORGANIZATION".equalsIgnoreCase(partyType)) {
                info.setAffiType("ORG");
                info.setAffiNo(Convert.toString(p.get("partyId")));
            } else {
                logger.warn("[员工中心角色模块]查询到一条无效的机构角色归属记录,[{}]已忽略", BeanConvert.toJson(p));
                return null;
            }
            return info;
        }).filter(p -> p != null).collect(Collectors.toList());
    }

    public List<UserAffiliationInfo> listRoleAffiliationByDept(String deptNo) {
        HelpIapRequestInfo param = helpIapMessageBuilder.buildRequest();
        param.put("sysId", helpCrcbIapConfig.getSysId());
        param.put("deptNo", deptNo);
        HelpIapResponseInfo result = helpIapHttpClient.postGateway("/api/employee/listRoleByDept", param);
        List<Map<String, Object>> roles = (List<Map<String, Object>>)result.get("pageInfoList");
        return roles.stream().map(p -> {
            UserAffiliationInfo info =  new UserAffiliationInfo();
            info.setUserNo(Convert.toString(p.get("userLoginId")));
            info.setRoleNo(Convert.toString(p.get("groupId")));
            String partyType = Convert.toString(p.get("partyType"));
            // Only DEPARTMENT records pass, each becoming DEPT with its party id as number.
            if ("DEPARTMENT".equalsIgnoreCase(partyType)) {
                info.setAffiType("DEPT");
                info.setAffiNo(Convert.toString(p.get("partyId")));
            } else {
                logger.warn("[员工中心角色模块]查询到一条无效的部门角色归属记录,[{}]已忽略", BeanConvert.toJson(p));
                return null;
            }
            return info;
        }).filter(p -> p != null).collect(Collectors.toList());
    }

    public List<UserAffiliationInfo> listRoleAffiliationByRole(String roleNo) {
        HelpIapRequestInfo param = helpIapMessageBuilder.buildRequest();
        param.put("sysId", helpCrcbIapConfig.getSysId());
        param.put("roleNo", roleNo);
        HelpIapResponseInfo result = helpIapHttpClient.postGateway("/api/employee/listRoleByRole", param);
        List<Map<String, Object>> roles = (List<Map<String, Object>>)result.get("pageInfoList");
        return roles.stream().map(p -> {
            UserAffiliationInfo info =  new UserAffiliationInfo();
            info.setUserNo(Convert.toString(p.get("userLoginId")));
            info.setRoleNo(Convert.toString(p.get("groupId")));
            String partyType = Convert.toString(p.get("partyType"));
            // Same mapping as listRoleAffiliationByUser. Records given type "" therefore never
            // match in listUserNoByOrgAndRole or listUserNoByDeptAndRole.
            if ("NONE".equalsIgnoreCase(partyType) || "000000".equalsIgnoreCase(Convert.toString(p.get("partyId")))) {
                info.setAffiType("");
            } else if ("DEPARTMENT".equalsIgnoreCase(partyType)) {
                info.setAffiType("DEPT");
                info.setAffiNo(Convert.toString(p.get("partyId")));
            } else if ("ORGANIZATION".equalsIgnoreCase(partyType)) {
                info.setAffiType("ORG");
                info.setAffiNo(Convert.toString(p.get("partyId")));
            } else {
                logger.warn("[员工中心角色模块]查询到一条无效的角色归属记录,[{}]已忽略", BeanConvert.toJson(p));
                return null;
            }
            return info;
        }).filter(p -> p != null).collect(Collectors.toList());
    }

    /**
     * Both proxy getters return this instance for any legal value, so editing and reading share
     * one object.
     */
    @Override
    public HelpIapUserAffiliationStorage getEditableLegalProxy(String legal) {
        return this;
    }

    @Override
    public HelpIapUserAffiliationStorage getLegalProxy(String legal) {
        return this;
    }
}
