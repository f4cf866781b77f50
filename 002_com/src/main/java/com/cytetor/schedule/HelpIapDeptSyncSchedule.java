/*
 * Pulls department records from the employee-center gateway and mirrors them into the local
 * department table. Both the cron trigger and refresh() go through sync(boolean). A lock keyed by
 * application name keeps concurrent runs apart, and a LAST_SYNC_DEPT parameter row throttles timed
 * runs to the configured minimum span. Remote rows pass a built-in filter and then any injected
 * IDeptSyncFilter. Local departments missing from the result are deleted, the rest are updated or
 * inserted, the hook runs, the timestamp is saved and the dictionary cache is cleared.
 */
package com.cytetor.schedule;

import com.cytetor.common.HelpIapHttpClient;
import com.cytetor.common.HelpIapMessageBuilder;
import com.cytetor.common.ICacheable;
import com.cytetor.common.concurrent.IHelpLocker;
import com.cytetor.common.exception.UnifyErrorCode;
import com.cytetor.common.exception.UnifyException;
import com.cytetor.common.util.Convert;
import com.cytetor.common.util.StringUtil;
import com.cytetor.config.HelpEmployeeCenterConfig;
import com.cytetor.constraint.IHelpSystemComponent;
import com.cytetor.dao.PDeptMapper;
import com.cytetor.dao.PParamMapper;
import com.cytetor.dao.batch.BatchHelper;
import com.cytetor.domain.PDept;
import com.cytetor.domain.PParam;
import com.cytetor.filter.IDeptSyncFilter;
import com.cytetor.iap.HelpIapRequestInfo;
import com.cytetor.iap.HelpIapResponseInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.CacheManager;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;

public class HelpIapDeptSyncSchedule implements IHelpSystemComponent, ICacheable {
    Logger logger= LoggerFactory.getLogger(HelpIapDeptSyncSchedule.class);
    @Autowired
    PDeptMapper pDeptMapper;
    @Autowired
    PParamMapper pParamMapper;
    /**
     * Prefixes the lock key, so instances of the same application contend for one lock.
     */
    @Value("${spring.application.name}")
    String appName;
    @Autowired
    HelpEmployeeCenterConfig helpEmployeeCenterConfig;
    @Autowired(required = false)
    CacheManager cacheManager;
    /**
     * Optional. When it is absent, the first run stores an accept-all filter here and later runs
     * reuse it.
     */
    @Autowired(required = false)
    IDeptSyncFilter iDeptSyncFilter;
    @Autowired
    HelpIapHttpClient helpIapHttpClient;
    @Autowired
    IHelpLocker iHelpLocker;
    @Autowired
    HelpIapMessageBuilder helpIapMessageBuilder;
    /**
     * Used only in getName.
     */
    @Value("#{helpEmployeeCenterConfig.corn}")
    private String corn;
    @Autowired
    BatchHelper batchHelper;

    /**
     * Passes false, so the minimum-interval gate applies to timed runs.
     */
    @Scheduled(cron = "#{helpEmployeeCenterConfig.corn}")
    public void sync(){
        sync(false);
    }

    @Async
    public void sync(boolean ignoreTime){
        logger.debug("正在尝试同步员工中心部门数据");
        boolean haveLock=false;
        try {
            haveLock = iHelpLocker.tryLock(appName + "-ISP-DEPT-SYNC-LOCK",helpEmployeeCenterConfig.getLockWait() * 1000,helpEmployeeCenterConfig.getLockLease() * 1000);
            if(haveLock) {
                long startTime = System.currentTimeMillis();
                //读取上次同步时间,判断是否要执行同步任务
                PParam last = pParamMapper.selectByPrimaryKey("LAST_SYNC_DEPT");
                // With no parameter row, the gate is skipped and a first sync always proceeds.
                if (last != null) {
                    String time = last.getParamValue();
                    if(!ignoreTime) {
                        // For example, last 01:00:00 and now 01:30:00 gives 1800000 ms < 86400000
                        // ms, so the run returns; the finally block still releases the lock. An
                        // empty stored time skips the gate.
                        if (StringUtil.isNotEmpty(time) && (System.currentTimeMillis() - Convert.toDate(time, "yyyy-MM-dd HH:mm:ss").getTime()) < (helpEmployeeCenterConfig.getMinSyncSpan() * 60 * 1000))
                            return;
                    }
                }
                logger.info("开始执行[员工系统部门数据同步服务]");
                HelpIapRequestInfo request = helpIapMessageBuilder.buildRequest();
                request.put("depNos",new String[0]);
                HelpIapResponseInfo result = helpIapHttpClient.postGateway("/api/organization/getDeps", request);
                if(iDeptSyncFilter==null) {
                    iDeptSyncFilter = new IDeptSyncFilter() {
                        //实现一个默认的空过滤器
                        @Override
                        public boolean test(Map map) {
                            return true;
                        }
                        @Override
                        public void afterSync(List<Map> depts) {}
                    };
                }
                // Keeps only rows whose ezid is "100" and whose isdisabled is not "1", then
                // applies the business filter.
                List<Map> depts=((List<Map>) result.get("pageInfoList")).stream().filter(p->{
                    String ezid = Convert.toString(p.get("ezid"));
                    String isdisabled = Convert.toString(p.get("isdisabled"));
                    return "100".equalsIgnoreCase(ezid)&&!"1".equalsIgnoreCase(isdisabled);
                }).filter(iDeptSyncFilter).collect(Collectors.toList());
                long localCount = pDeptMapper.countByExample(null);
                // Only a shrink is guarded; a larger remote list always passes. For example, 200
                // local against 140 remote gives 60 > 50. The exception is not caught here, so no
                // deletes or writes happen and the lock is still released.
                if(localCount-depts.size()>helpEmployeeCenterConfig.getThreshold())
                    throw new UnifyException(UnifyErrorCode.UNKNOW_FAIL,"员工系统部门数量与本地差异过大(本地数据["+localCount+"]条,员工系统数据["+depts.size()+"]条),已中止自动同步任务");
                //删除员工系统中已不存在的部门
                Set<String> localNos = pDeptMapper.selectAll().stream().map(PDept::getDeptNo).collect(Collectors.toSet());
                Set<String> deptNos = depts.stream().map(u -> Convert.toString(u.get("depcode"))).collect(Collectors.toSet());
                // The comparison uses the filtered list, so departments rejected by ezid,
                // isdisabled or the business filter are deleted locally too.
                batchHelper.getBatchExecuter(PDeptMapper.class).execute(localNos.stream().filter(no -> !deptNos.contains(no)).collect(Collectors.toList()), PDeptMapper::deleteByPrimaryKey);
                //更新已有部门,添加新部门数据
                batchHelper.getBatchExecuter(PDeptMapper.class).execute(depts,(dao,u)->{
                    PDept dept = new PDept();
                    dept.setDeptNo(Convert.toString(u.get("depcode")));
                    dept.setDeptName(Convert.toString(u.get("theTitle")));
                    dept.setState("1");
                    dept.setRemark(Convert.toString(u.get("remark")));
                    if(localNos.contains(dept.getDeptNo())) {
                        dao.updateByPrimaryKey(dept);
                    } else {
                        dao.insert(dept);
                    }
                });
                // Runs after all writes with the filtered list only.
                iDeptSyncFilter.afterSync(depts);
                //更新同步时间参数(创建/更新)
                if (last != null) {
                    // Written in the same pattern the gate parses; change both together.
                    last.setParamValue(Convert.toString(new Date(), "yyyy-MM-dd HH:mm:ss"));
                    last.setRemark("部门数据上次同步(" + depts.size() + "条)");
                    pParamMapper.updateByPrimaryKey(last);
                } else {
                    last = new PParam();
                    last.setParamKey("LAST_SYNC_DEPT");
                    last.setParamValue(Convert.toString(new Date(), "yyyy-MM-dd HH:mm:ss"));
                    last.setRemark("部门数据上次同步(" + depts.size() + "条)");
                    pParamMapper.insert(last);
                }
                logger.info("[员工系统部门数据同步服务]执行成功,同步部门数量[{}],总共耗时[{}ms]", depts.size(), System.currentTimeMillis() - startTime);
                //清空数据字典缓存
                if(cacheManager!=null){
                    // Reached only after a successful run, and skipped when no CacheManager bean
                    // exists.
                    cacheManager.getCache("dictionary").clear();
                }
            }else{
                logger.info("[员工系统部门数据同步服务]检测到已在运行,已中止同步");
            }
        } catch (InterruptedException e) {
            // Interruption while waiting for the lock is logged and not rethrown.
            logger.info("[员工系统部门数据同步服务]获取锁失败,检测到线程被打断",e);
        }finally {
            if(haveLock) {
                // Unlocks only when this call acquired the lock, so a run that lost the race
                // leaves the holder's lock intact.
                iHelpLocker.unlock(appName + "-ISP-DEPT-SYNC-LOCK");
            }
        }
        logger.debug("员工中心部门同步服务退出");
    }

    @Override
    public String getName() {
        return "员工系统部门同步服务["+corn+"]";
    }

    @Override
    public void refresh() {
        // Forces a sync that ignores the last-sync time.
        sync(true);
    }
}
