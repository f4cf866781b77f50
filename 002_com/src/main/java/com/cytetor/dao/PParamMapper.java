package com.cytetor.dao;

import com.cytetor.domain.PParam;

import tk.mybatis.mapper.common.Mapper;

/**
 * 系统参数表Mapper
 */
public interface PParamMapper extends Mapper<PParam> {
}
