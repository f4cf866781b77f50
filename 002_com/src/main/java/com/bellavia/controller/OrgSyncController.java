/*
 * Offers a POST endpoint that triggers the organization sync schedule on demand, guarded by the
 * sync module authorization, and replies with the common success result.
 */
package com.bellavia.controller;

import com.cytetor.annotation.UnifyAuthorization;
import com.cytetor.common.InvocationResult;
import com.cytetor.schedule.HelpIapOrgSyncSchedule;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@UnifyAuthorization(module = "sync", moduleName = "基础数据同步", system = "1")
public class OrgSyncController {
    @Autowired
    HelpIapOrgSyncSchedule helpIapOrgSyncSchedule;

    @PostMapping("/org-sync.do")
    @UnifyAuthorization(op ="employee", opName = "员工中心")
    public InvocationResult sync() {
        // The success result follows only a normal return from this call; an exception thrown here
        // reaches the caller instead of the reply.
        helpIapOrgSyncSchedule.sync(true);
        return InvocationResult.SUCCESS;
    }
}
