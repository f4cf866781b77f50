package com.cytetor.dao.batch;

import java.util.List;
import java.util.function.BiConsumer;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

/**
 * 批量执行工具:在同一个批处理SqlSession中执行,最后统一提交
 */
public class BatchHelper {
    private final SqlSessionFactory sqlSessionFactory;

    public BatchHelper(SqlSessionFactory sqlSessionFactory) {
        this.sqlSessionFactory = sqlSessionFactory;
    }

    public <M> BatchExecuter<M> getBatchExecuter(Class<M> mapperClass) {
        return new BatchExecuter<>(mapperClass);
    }

    public class BatchExecuter<M> {
        private final Class<M> mapperClass;

        BatchExecuter(Class<M> mapperClass) {
            this.mapperClass = mapperClass;
        }

        public <T> void execute(List<T> items, BiConsumer<M, T> action) {
            try (SqlSession session = sqlSessionFactory.openSession(ExecutorType.BATCH, false)) {
                M mapper = session.getMapper(mapperClass);
                for (T item : items) {
                    action.accept(mapper, item);
                }
                session.commit();
            }
        }
    }
}
