/*
 * Checks the editable role storage and the user-role link storage against the gateway: a role's
 * add, edit, search and delete, calls expected to fail throwing UnifyException, scoped links added
 * and removed, and how link records map into UserAffiliationInfo.
 */
package com.cytetor;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cytetor.common.UnifyPageData;
import com.cytetor.common.UnifyPageInfo;
import com.cytetor.common.exception.UnifyException;
import com.cytetor.domain.RoleInfo;
import com.cytetor.domain.UserAffiliationInfo;
import com.cytetor.storage.editable.IEditableRoleStorage;
import com.cytetor.storage.editable.IEditableUserAffiliationStorage;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class IapRoleStorageTest extends IapTestBase {
    @Autowired
    IEditableRoleStorage roles;
    @Autowired
    IEditableUserAffiliationStorage links;

    private static List<String> show(List<UserAffiliationInfo> list) {
        // Renders each link as user/role/type/number; an unaffiliated link shows as
        // "U001/R01//null", meaning an empty type and a null number.
        return list.stream().map(p -> p.getUserNo() + "/" + p.getRoleNo() + "/" + p.getAffiType() + "/" + p.getAffiNo()).collect(Collectors.toList());
    }

    @Test
    void roleLifecycleOnTheGateway() {
        RoleInfo role = new RoleInfo();
        role.setRoleNo("T01");
        role.setRoleName("测试角色");
        role.setState("1");
        roles.add(role);
        assertEquals("测试角色", roles.get("T01").getRoleName());
        role.setRoleName("测试角色二");
        roles.edit(role);
        assertEquals("测试角色二", roles.get("T01").getRoleName());

        // Page 2 of size 1 over the two roles matching "R0" is R02; T01 does not match the text.
        UnifyPageData<RoleInfo> page = roles.searchByPage("R0", new UnifyPageInfo(2, 1));
        assertEquals(asList("R02"), page.getList().stream().map(RoleInfo::getRoleNo).collect(Collectors.toList()));
        assertEquals(2, page.getPageInfo().getTotalCount());

        roles.delete("T01");
        assertNull(roles.get("T01"));
        // Re-adding T01 with state "0" after the delete, and enabling R01, are both expected to
        // throw UnifyException.
        role.setState("0");
        assertThrows(UnifyException.class, () -> roles.add(role));
        assertThrows(UnifyException.class, () -> roles.changeState("R01", true));
    }

    @Test
    void userRoleLinksOnTheGateway() {
        links.addUserToRole("U004", "T02");
        links.addUserToOrgRole("U004", "003", "T03");
        links.addUserToDeptRole("U004", "D03", "T03");
        // T03 is listed once although U004 holds it twice, in organisation 003 and department D03.
        assertEquals(asList("T02", "T03"), links.listRoleByUser("U004"));
        assertEquals(asList("T03"), links.listRoleByUserAndOrg("U004", "003"));
        assertEquals(asList("T03"), links.listRoleByUserAndDept("U004", "D03"));
        // An organisation query with a department number finds nothing, so the two scopes never
        // mix.
        assertEquals(emptyList(), links.listRoleByUserAndOrg("U004", "D03"));

        // Removing the organisation link leaves the department link on the same role.
        links.removeUserFromOrgRole("U004", "003", "T03");
        assertEquals(emptyList(), links.listRoleByUserAndOrg("U004", "003"));
        assertEquals(asList("T03"), links.listRoleByUserAndDept("U004", "D03"));
        // removeAllUsersByRole drops the remaining T03 link; the plain T02 link survives until it
        // is removed by itself.
        links.removeAllUsersByRole("T03");
        assertEquals(asList("T02"), links.listRoleByUser("U004"));
        links.removeUserFromRole("U004", "T02");
        assertEquals(emptyList(), links.listRoleByUser("U004"));
    }

    @Test
    void roleLinkMappingRules() {
        // NONE, or partyId 000000 whatever the type, is unaffiliated; an unknown partyType is dropped
        assertEquals(asList("U001/R01//null", "U001/R02/ORG/002", "U001/R02/DEPT/D01"), show(links.listRoleAffiliationByUser("U001")));
        assertEquals(asList("U002/R02//null"), show(links.listRoleAffiliationByUser("U002")));
        // partyId 002 is an org for U001 and a department for U003: each list keeps its own kind
        assertEquals(asList("U001/R02/ORG/002"), show(links.listRoleAffiliationByOrg("002")));
        assertEquals(asList("U003/R02/DEPT/002"), show(links.listRoleAffiliationByDept("002")));
        // User lookups by organisation or department plus role respect the same kind split as the
        // lists above.
        assertEquals(asList("U001"), links.listUserNoByOrgAndRole("002", "R02"));
        assertEquals(asList("U003"), links.listUserNoByDeptAndRole("002", "R02"));
    }
}
