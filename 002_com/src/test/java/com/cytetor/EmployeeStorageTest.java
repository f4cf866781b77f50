/*
 * Checks the user, department and organisation storages, the organisation-type dictionary and the
 * token settings against the shared context of IapTestBase, which waits for the three startup
 * syncs before each test. Results are reduced to number lists or tree strings, so whole lists,
 * order included, compare in one assertion.
 */
package com.cytetor;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cytetor.common.UnifyPageData;
import com.cytetor.common.UnifyPageInfo;
import com.cytetor.constraint.IDicExtension;
import com.cytetor.constraint.IHelpSystemComponent;
import com.cytetor.domain.DeptInfo;
import com.cytetor.domain.OrgInfoBase;
import com.cytetor.domain.OrgNode;
import com.cytetor.domain.UserInfo;
import com.cytetor.storage.IDeptStorage;
import com.cytetor.storage.IOrgStorage;
import com.cytetor.storage.IUserStorage;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class EmployeeStorageTest extends IapTestBase {
    @Autowired
    IUserStorage users;
    @Autowired
    IDeptStorage depts;
    @Autowired
    IOrgStorage orgs;
    @Autowired
    IDicExtension orgTypes;
    @Autowired
    HelpTokenConfig tokenConfig;

    private static <T> List<String> nos(List<T> list, Function<T, String> no) {
        return list.stream().map(no).collect(Collectors.toList());
    }

    /** "no(child no(...) ...)" for a tree. */
    private static String tree(OrgNode node) {
        // Renders a node and its children depth-first. A leaf prints as its number plus "()",
        // because joining with a prefix and suffix emits both even for no children; for example
        // 001 with leaves 002 and 006 becomes "001(002() 006())".
        return node.getOrgNo() + node.getChilds().stream().map(EmployeeStorageTest::tree).collect(Collectors.joining(" ", "(", ")"));
    }

    @Test
    void userStorageReadsSyncedUsersAndChecksPasswordsAtTheGateway() {
        assertEquals("张三", users.get("U001").getUserName());
        // The unknown U999 is dropped, and the hits come back as U001, U003 rather than in the
        // order asked.
        assertEquals(asList("U001", "U003"), nos(users.getAll("U003", "U001", "U999"), UserInfo::getUserNo));
        assertEquals("U003", users.getByJobNumber("U003").getUserNo());
        assertEquals("U005", users.getByPhone("13800000005").getUserNo());
        assertNull(users.getByPhone("0512-1234"));

        // UnifyPageInfo takes page number then page size, as the department search below shows;
        // page 2 of size 2 over five users holds the third and fourth.
        UnifyPageData<UserInfo> page = users.listByPage(new UnifyPageInfo(2, 2));
        assertEquals(asList("U003", "U004"), nos(page.getList(), UserInfo::getUserNo));
        assertEquals(5, page.getPageInfo().getTotalCount());
        // The text, organisation and department filters combine; here a null department still lets
        // two users through.
        assertEquals(asList("U001", "U005"), nos(users.searchByPage("张", "001", null, new UnifyPageInfo(1, 10)).getList(), UserInfo::getUserNo));
        assertEquals(asList("U003"), nos(users.searchByPage("U00", "002", "D01", new UnifyPageInfo(1, 10)).getList(), UserInfo::getUserNo));

        // The password check returns the user on a match and null on a wrong password rather than
        // throwing.
        assertEquals("U001", users.get("U001", "pass001").getUserNo());
        assertNull(users.get("U001", "wrong"));
    }

    @Test
    void deptStorageReadsAndSearchesByName() {
        assertEquals("科技部", depts.get("D01").getDeptName());
        assertEquals(asList("D02"), nos(depts.getAll("D02", "D09"), DeptInfo::getDeptNo));
        assertEquals(3, depts.list().size());
        // Page 2 of size 1 over the two name matches holds only D03, while the total still counts
        // both.
        UnifyPageData<DeptInfo> page = depts.searchByPage("科技", new UnifyPageInfo(2, 1));
        assertEquals(asList("D03"), nos(page.getList(), DeptInfo::getDeptNo));
        assertEquals(2, page.getPageInfo().getTotalCount());
    }

    @Test
    void orgStorageFiltersByTypeAndBuildsTrees() {
        assertEquals(asList("002", "006"), nos(orgs.listByType("3"), OrgInfoBase::getOrgNo));
        assertEquals(asList("001"), nos(orgs.listTop(), OrgInfoBase::getOrgNo));
        // Depth traced: one level stops at 002 and 006, level 2 adds 003 under 002 but not 004,
        // and getWithAll follows 002 down to 005.
        assertEquals("001(002() 006())", tree(orgs.getWithChilds("001")));
        assertEquals("001(002(003()) 006())", tree(orgs.getWithChilds("001", 2)));
        assertEquals("002(003(004(005())))", tree(orgs.getWithAll("002")));
        assertEquals(asList("001(002(003(004(005()))) 006())"), nos(orgs.listTopWithAll(), EmployeeStorageTest::tree));
        assertEquals(asList("001(002() 006())"), nos(orgs.listTopWithChilds(), EmployeeStorageTest::tree));
    }

    @Test
    void orgTypeDictionaryHasItsFiveCodes() {
        // The cast at the end requires the dictionary bean to implement IHelpSystemComponent;
        // otherwise the test fails with ClassCastException.
        assertEquals("ORG_TYPE", orgTypes.getDicType());
        assertEquals(asList("1", "3", "4", "5", "7"), orgTypes.list().stream().map(p -> p.getCode()).collect(Collectors.toList()));
        assertEquals("字典扩展服务-机构类型ORG_TYPE(实时)", ((IHelpSystemComponent) orgTypes).getName());
    }

    @Test
    void tokenSettingsBindWithDefaultsForUnsetKeys() {
        // Field and mode come from the properties of IapTestBase; the two other keys are unset
        // there, so these values are the bound defaults.
        assertEquals("tk-test", tokenConfig.getField());
        assertArrayEquals(new TokenMode[]{TokenMode.HEADER}, tokenConfig.getTokenMode());
        assertEquals(1200000, tokenConfig.getInvalidTime());
        assertEquals(true, tokenConfig.isHttpOnly());
    }
}
