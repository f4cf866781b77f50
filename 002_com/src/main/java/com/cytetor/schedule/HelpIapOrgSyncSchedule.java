/*
 * Pulls the full organization list from the employee-center gateway and mirrors it into the local
 * organization table. A distributed lock lets only one run at a time do the work. A run is skipped
 * when the LAST_SYNC_ORG parameter shows a sync within the configured minimum span, unless
 * ignoreTime is set, as refresh does. Remote rows pass the optional IOrgSyncFilter and a shrinkage
 * check. Local rows missing remotely are then deleted in one batch, and the rest are updated or
 * inserted in a second batch. The timestamp parameter is written last, and the dictionary cache is
 * cleared when a cache manager exists.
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
import com.cytetor.dao.POrgMapper;
import com.cytetor.dao.PParamMapper;
import com.cytetor.dao.batch.BatchHelper;
import com.cytetor.domain.POrg;
import com.cytetor.domain.PParam;
import com.cytetor.filter.IOrgSyncFilter;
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

/**
 * @ClassName HelpIapOrgSyncSchedule
 * @Description 同步机构表信息
 **/
public class HelpIapOrgSyncSchedule implements IHelpSystemComponent, ICacheable {

	Logger logger = LoggerFactory.getLogger(HelpIapOrgSyncSchedule.class);

	@Autowired
	POrgMapper          pOrgMapper;
	@Autowired
	PParamMapper        pParamMapper;
	@Value("${spring.application.name}")
	String              appName;
	@Autowired
	HelpEmployeeCenterConfig helpEmployeeCenterConfig;
	@Autowired(required = false)
	CacheManager        cacheManager;
	@Autowired(required = false)
	IOrgSyncFilter      iOrgSyncFilter;
	@Autowired
	IHelpLocker         iHelpLocker;
	@Autowired
	HelpIapHttpClient   helpIapHttpClient;
	@Autowired
	HelpIapMessageBuilder helpIapMessageBuilder;
	@Value("#{helpEmployeeCenterConfig.corn}")
	private String corn;
	@Autowired
	BatchHelper batchHelper;

	@Scheduled(cron = "#{helpEmployeeCenterConfig.corn}")
	public void sync() {
		sync(false);
	}

	@Async
	public void sync(boolean ignoreTime){
		logger.debug("正在尝试同步员工中心机构数据");
		boolean haveLock = false;
		try {
			// The lock name carries the application name, so every instance of this application
			// contends for the same lock. The wait and lease values come from config and are
			// multiplied by 1000 before being passed.
			haveLock = iHelpLocker.tryLock(appName+"-ISP-ORG-SYNC-LOCK",helpEmployeeCenterConfig.getLockWait()* 1000,helpEmployeeCenterConfig.getLockLease()*1000);
			if(haveLock) {
				long startTime = System.currentTimeMillis();
				PParam last = pParamMapper.selectByPrimaryKey("LAST_SYNC_ORG");
				if(last != null) {
					String time = last.getParamValue();
					// Returns when the stored time is younger than minSyncSpan minutes. For
					// example, minSyncSpan 30 gives 1,800,000 ms, so a sync stored 10 minutes ago
					// returns here, and the finally block still releases the lock.
					if(!ignoreTime && StringUtil.isNotEmpty(time) && (System.currentTimeMillis() - Convert.toDate(time, "yyyy-MM-dd HH:mm:ss").getTime()) < helpEmployeeCenterConfig.getMinSyncSpan() * 60 * 1000) {
						return;
					}
				}
				logger.info("开始执行[员工系统机构数据同步服务]");
				HelpIapRequestInfo   request  = helpIapMessageBuilder.buildRequest();
				// An empty orgNo array is sent with the request.
				request.put("orgNo",new String[]{});
				HelpIapResponseInfo  result   = helpIapHttpClient.postGateway("/api/organization/getOrg", request);
				if(iOrgSyncFilter == null) {
					// The accept-all filter is stored in the field, so later runs reuse it instead
					// of building a new one.
					iOrgSyncFilter = new IOrgSyncFilter() {
						@Override
						public void afterSync(List<Map> orgs) {

						}
						@Override
						public boolean test(Map map) {
							return true;
						}
					};
				}
				List<Map>            orgs     = ((List<Map>) result.get("pageInfoList")).stream().filter(iOrgSyncFilter).collect(Collectors.toList());
				long localCount = pOrgMapper.countByExample(null);
				// Only a drop is guarded. With 500 local rows, 380 remote and threshold 100, the
				// gap is 120, which exceeds 100, so the run aborts before any write. More remote
				// rows than local give a negative gap and pass. The exception escapes uncaught,
				// finally releases the lock and LAST_SYNC_ORG stays unchanged, so the next
				// scheduled run tries again.
				if( (localCount - orgs.size()) > helpEmployeeCenterConfig.getThreshold() ){
					throw new UnifyException(UnifyErrorCode.UNKNOW_FAIL,"员工系统机构数量与本地差异过大(本地数据["+localCount+"]条,员工系统数据["+orgs.size()+"]条),已中止自动同步任务");
				}
				//员工系统中已不存在的机构删除,已有机构更新,新机构添加
				Set<String> localNos = pOrgMapper.selectAll().stream().map(POrg::getOrgNo).collect(Collectors.toSet());
				// Remote partyId is matched against local orgNo, and orphaned local rows are
				// deleted first as a separate batch.
				Set<String> orgNos = orgs.stream().map(u -> Convert.toString(u.get("partyId"))).collect(Collectors.toSet());
				batchHelper.getBatchExecuter(POrgMapper.class).execute(localNos.stream().filter(no -> !orgNos.contains(no)).collect(Collectors.toList()), POrgMapper::deleteByPrimaryKey);
				batchHelper.getBatchExecuter(POrgMapper.class).execute(orgs,(POrgMapper dao,Map u) -> {
					POrg org = new POrg();
					org.setOrgNo(Convert.toString(u.get("partyId")));
					org.setOrgName(Convert.toString(u.get("orgNameCn")));
					org.setOrgShortName(Convert.toString(u.get("orgShrtNameCn")));
					org.setAddress(Convert.toString(u.get("address")));
					org.setSuperOrgNo(Convert.toString(u.get("partyIdTo")));//上级机构号
					org.setType(Convert.toString(u.get("orgLevel")));//等级
					org.setState("1");//所有都默认激活
					org.setRemark(Convert.toString(u.get("remark")));
					// localNos was read before the deletes, but deleted numbers never appear in
					// orgs, so this choice between update and insert still holds.
					if(localNos.contains(org.getOrgNo())) {
						dao.updateByPrimaryKey(org);
					}else{
						dao.insert(org);
					}
				});
				// The hook receives the filtered list only after both batches have run.
				iOrgSyncFilter.afterSync(orgs);
                // The timestamp is written only when a run gets this far, so the minimum-span
                // check measures from the last completed sync.
                if(last != null){
					last.setParamValue(Convert.toString(new Date(), "yyyy-MM-dd HH:mm:ss"));
					last.setRemark("机构数据上次同步("+orgs.size()+"条)");
                	pParamMapper.updateByPrimaryKey(last);
				}else{
                	last = new PParam();
					last.setParamKey("LAST_SYNC_ORG");
					last.setParamValue(Convert.toString(new Date(), "yyyy-MM-dd HH:mm:ss"));
					last.setRemark("机构数据上次同步("+orgs.size()+"条)");
                	pParamMapper.insert(last);
				}
				logger.info("[员工系统机构数据同步服务]执行成功,同步机构数量[{}],总共耗时[{}ms]",orgs.size(),System.currentTimeMillis() - startTime);
				if(cacheManager !=null){
					cacheManager.getCache("dictionary").clear();
				}
			}else{
				logger.info("[员工系统机构数据同步服务]检测到已在运行,已中止同步");
			}
		} catch (InterruptedException e) {
			logger.info("[员工系统机构数据同步服务]获取锁失败,检测到线程被打断",e);
		}finally {
			if(haveLock){
				iHelpLocker.unlock(appName + "-ISP-ORG-SYNC-LOCK");
			}
		}
		logger.debug("员工中心机构同步服务退出");
	}

	@Override
	public String getName() {
		// The name embeds the cron expression injected into corn.
		return "员工系统机构同步服务["+corn+"]";
	}

	@Override
	public void refresh() {
		// Forces a run that ignores the minimum span; it still needs the lock and still applies
		// the shrinkage check.
		sync(true);
	}
}
