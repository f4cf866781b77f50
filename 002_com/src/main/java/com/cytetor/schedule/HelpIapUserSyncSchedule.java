/*
 * Pulls the employee list from the employee-center gateway and mirrors it into the local user
 * table under a distributed lock. It follows the same skip rule, shrinkage check,
 * delete-then-upsert batches and timestamp update as the organization sync, keyed on
 * LAST_SYNC_USER. Remote users are first kept only if parseType maps their personType to a type
 * listed in config, and then passed through the optional IUserSyncFilter. Existing users are
 * rebuilt from remote fields but keep their local state and password, while new users get the
 * hashed default password.
 */
package com.cytetor.schedule;

import com.cytetor.common.HelpIapHttpClient;
import com.cytetor.common.HelpIapMessageBuilder;
import com.cytetor.common.ICacheable;
import com.cytetor.common.concurrent.IHelpLocker;
import com.cytetor.common.exception.UnifyErrorCode;
import com.cytetor.common.exception.UnifyException;
import com.cytetor.common.util.Convert;
import com.cytetor.common.util.Security;
import com.cytetor.common.util.StringUtil;
import com.cytetor.config.HelpEmployeeCenterConfig;
import com.cytetor.constant.EmployeeType;
import com.cytetor.constraint.IHelpSystemComponent;
import com.cytetor.dao.PParamMapper;
import com.cytetor.dao.PUserMapper;
import com.cytetor.dao.batch.BatchHelper;
import com.cytetor.domain.PParam;
import com.cytetor.domain.PUser;
import com.cytetor.filter.IUserSyncFilter;
import com.cytetor.iap.HelpIapRequestInfo;
import com.cytetor.iap.HelpIapResponseInfo;

import java.util.Arrays;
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
 * @ClassName HelpIapUserSyncSchedule
 * @Description ISP员工系统数据同步定时服务
 **/
public class HelpIapUserSyncSchedule implements IHelpSystemComponent, ICacheable {

	Logger logger = LoggerFactory.getLogger(HelpIapUserSyncSchedule.class);

	@Autowired
	PUserMapper         pUserMapper;
	@Autowired
	PParamMapper        pParamMapper;
	@Autowired
	IHelpLocker         iHelpLocker;
	@Value("${spring.application.name}")
	String              appName;
	@Autowired
	HelpEmployeeCenterConfig helpEmployeeCenterConfig;
	@Autowired(required = false)
	CacheManager        cacheManager;
	@Autowired(required = false)
	IUserSyncFilter     iUserSyncFilter;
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
		logger.debug("正在尝试同步员工中心用户数据");
		boolean haveLock = false;
		try {
			// The lock name differs from the organization sync's lock name, so the two syncs do
			// not exclude each other.
			haveLock = iHelpLocker.tryLock(appName + "-ISP-USER-SYNC-LOCK",helpEmployeeCenterConfig.getLockWait()* 1000,helpEmployeeCenterConfig.getLockLease() * 1000);
			if(haveLock) {
                long startTime = System.currentTimeMillis();
				PParam last = pParamMapper.selectByPrimaryKey("LAST_SYNC_USER");
				if(last != null) {
					String time = last.getParamValue();
					// Same span rule as the organization sync: a stored time younger than
					// minSyncSpan minutes returns early, and finally still unlocks.
					if(!ignoreTime && StringUtil.isNotEmpty(time) && (System.currentTimeMillis() - Convert.toDate(time, "yyyy-MM-dd HH:mm:ss").getTime()) < ( helpEmployeeCenterConfig.getMinSyncSpan() * 60 * 1000)) {
						return;
					}
				}
				logger.info("开始执行[员工系统用户数据同步服务]");
				HelpIapRequestInfo   request  = helpIapMessageBuilder.buildRequest();
				HelpIapResponseInfo  result   = helpIapHttpClient.postGateway("/api/employee/getUser", request);
                if(iUserSyncFilter == null) {
                	// The accept-all filter is stored in the field and reused by later runs.
                	iUserSyncFilter = new IUserSyncFilter() {
                        @Override
                        public void afterSync(List<Map> users) {

                        }
                        @Override
                        public boolean test(Map map) {
                            return true;
                        }
                    };
				}
                List<EmployeeType> types = Arrays.asList(helpEmployeeCenterConfig.getIapUserFilter());
				// The type filter runs before the custom filter, so the custom filter only sees
				// users of configured types.
				List<Map>            users    = ((List<Map>) result.get("pageInfoList")).stream().filter(p -> types.contains(parseType(p))).filter(iUserSyncFilter).collect(Collectors.toList());
                long localCount = pUserMapper.countByExample(null);
                // localCount covers every local user, while users has already lost excluded types.
                // Removing a type from config therefore counts those users as a drop and can trip
                // this threshold.
                if( (localCount - users.size()) > helpEmployeeCenterConfig.getThreshold() ){
                	throw new UnifyException(UnifyErrorCode.UNKNOW_FAIL,"员工系统用户数量与本地差异过大(本地数据["+localCount+"]条,员工系统数据["+users.size()+"]条),已中止自动同步任务");
				}
				//已有用户保留本地密码与状态,员工系统中已不存在的用户删除
				Map<String, PUser> locals = pUserMapper.selectAll().stream().collect(Collectors.toMap(PUser::getUserNo, p -> p));
				Set<String> userNos = users.stream().map(u -> Convert.toString(u.get("partyId"))).collect(Collectors.toSet());
				// Collectors.toMap throws IllegalStateException on a duplicate local user number,
				// before anything is deleted. Local users absent from the filtered remote set are
				// deleted, including users dropped only by the type filter.
				batchHelper.getBatchExecuter(PUserMapper.class).execute(locals.keySet().stream().filter(no -> !userNos.contains(no)).collect(Collectors.toList()), PUserMapper::deleteByPrimaryKey);
				batchHelper.getBatchExecuter(PUserMapper.class).execute(users,(PUserMapper dao,Map u) ->{
					PUser user = new PUser();
					user.setUserNo(Convert.toString(u.get("partyId")));
					user.setUserName(Convert.toString(u.get("lastName")));
					// createTime is set only when createdStamp is non-empty; otherwise it is left
					// unset on the new PUser.
					if(StringUtil.isNotEmpty(u.get("createdStamp"))){
						user.setCreateTime(Convert.toDate(Convert.toString(u.get("createdStamp")), "yyyy-MM-dd HH:mm:ss"));
					}
					user.setOrgNo(Convert.toString(u.get("organization")));
					user.setDeptNo(Convert.toString(u.get("department")));
					user.setState("1");//所有都默认激活
					// The phone is kept only when it is exactly 11 characters. For example, a
					// 10-character value leaves phone unset.
					if(StringUtil.isNotEmpty(u.get("workPhone")) && Convert.toString(u.get("workPhone")).length() == 11) {
						user.setPhone(Convert.toString(u.get("workPhone")));
					}
					user.setCertCode(Convert.toString(u.get("cardId")));//身份证
					user.setType(parseType(u).name());
                    String personType = Convert.toString(u.get("personType"));
                    // The remark is set only for personType "200"; any other value leaves it
                    // unset.
                    if("200".equalsIgnoreCase(personType)){
                        user.setRemark("客服人员(客服系统)");
					}
                    // The job number reuses partyId, the same value as the user number.
                    user.setJobNumber(Convert.toString(u.get("partyId")));
					// Every built user gets the hashed default password, but it survives only on
					// insert.
					user.setPassword(Security.toSHA256(helpEmployeeCenterConfig.getDefaultPassword()));
					PUser local = locals.get(user.getUserNo());
					if(local == null) {
						dao.insert(user);
					}else{
						// Existing users overwrite the defaulted state and password with their
						// local values before the update.
						user.setState(local.getState());
						user.setPassword(local.getPassword());
						dao.updateByPrimaryKey(user);
					}
				});
				// The hook receives the filtered list only after both batches have run.
				iUserSyncFilter.afterSync(users);
				if(last != null){
					last.setParamValue(Convert.toString(new Date(), "yyyy-MM-dd HH:mm:ss"));
					last.setRemark("员工数据上次同步("+users.size()+"条)");
					pParamMapper.updateByPrimaryKey(last);
				}else{
					last = new PParam();
					last.setParamKey("LAST_SYNC_USER");
					last.setParamValue(Convert.toString(new Date(), "yyyy-MM-dd HH:mm:ss"));
					last.setRemark("员工数据上次同步("+users.size()+"条)");
					pParamMapper.insert(last);
				}
				logger.info("[员工系统用户数据同步服务]执行成功,同步用户数量[{}],总共耗时[{}ms]",users.size(),System.currentTimeMillis() - startTime);
                if(cacheManager !=null){
					cacheManager.getCache("dictionary").clear();
				}
			}else{
				logger.info("[员工系统用户数据同步服务]检测到已在运行,已中止同步");
			}
		} catch (InterruptedException e) {
			logger.info("[员工系统用户数据同步服务]获取锁失败,检测到线程被打断",e);
		}finally {
			if(haveLock){
				iHelpLocker.unlock(appName + "-ISP-USER-SYNC-LOCK");
			}
		}
		logger.debug("员工中心用户同步服务退出");
	}

	/**
	 * Maps personType by its first character. Values that are non-empty but shorter than three
	 * characters are REGULAR, and null or empty values are EPIBOLY.
	 */
	private EmployeeType parseType(Map<String,Object> u) {
		String personType = Convert.toString(u.get("personType"));
		if(StringUtil.isNotEmpty(personType)) {
			// For example, "2" returns REGULAR here even though a three-character value starting
			// with 2 would be EPIBOLY.
			if(personType.length()<3) {
				return EmployeeType.REGULAR;
			}
			if(personType.startsWith("1")) {
				return EmployeeType.REGULAR;   //行内用工
			}else if(personType.startsWith("2")) {
				return EmployeeType.EPIBOLY; //外包人员
			}else if(personType.startsWith("3")) {
				return EmployeeType.TEMPORARY;//临时用工
			}else {
				// For example, "901" or "A01" falls through to EPIBOLY.
				return EmployeeType.EPIBOLY;
			}
		}
		return EmployeeType.EPIBOLY;
	}

	@Override
	public String getName() {
		return "员工系统用户同步服务["+corn+"]";
	}
	@Override
	public void refresh() {
		// Forces a run that ignores the minimum span; it still needs the lock and still applies
		// the shrinkage check.
		sync(true);
	}
}
