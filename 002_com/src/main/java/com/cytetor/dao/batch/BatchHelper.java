/*
 * Runs one mapper call per item inside a TransactionTemplate, through a MyBatis BATCH session
 * opened without auto-commit, so statements are queued and flushed together on commit.
 * getBatchExecuter binds a mapper type, and the inner executor reuses the outer factory and
 * template.
 */
package com.cytetor.dao.batch;

import java.util.List;
import java.util.function.BiConsumer;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * 批量执行工具:在同一个事务的批处理SqlSession中执行,最后统一提交,失败时整体回滚
 */
public class BatchHelper {
    private final SqlSessionFactory sqlSessionFactory;
    private final TransactionTemplate transactionTemplate;

    public BatchHelper(SqlSessionFactory sqlSessionFactory, PlatformTransactionManager transactionManager) {
        this.sqlSessionFactory = sqlSessionFactory;
        this.transactionTemplate = new TransactionTemplate(transactionManager);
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
            transactionTemplate.executeWithoutResult(status -> {
                // If action throws, commit is skipped; try-with-resources closes the session, and
                // TransactionTemplate rolls back on the unchecked exception.
                try (SqlSession session = sqlSessionFactory.openSession(ExecutorType.BATCH, false)) {
                    M mapper = session.getMapper(mapperClass);
                    for (T item : items) {
                        action.accept(mapper, item);
                    }
                    // Flushes the queued statements; with an empty list there is nothing to flush.
                    session.commit();
                }
            });
        }
    }
}
