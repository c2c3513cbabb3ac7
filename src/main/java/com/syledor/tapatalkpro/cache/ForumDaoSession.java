/*
 * Builds one DAO of each cache type over a shared database for a single session. Each config
 * registered by ForumDaoMaster is cloned, given its own identity scope of the requested type,
 * handed to a new DAO, and that DAO is registered under its entity class. The getters then hand
 * out these same five instances for the session's life. The generic base-class operations find the
 * right DAO from an entity's class.
 */
package com.syledor.tapatalkpro.cache;

import android.database.sqlite.SQLiteDatabase;

import com.syledor.tapatalkpro.bean.Subforum;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public final class ForumDaoSession extends AbstractDaoSession {

    private final DaoConfig messageConfig;
    private final DaoConfig subforumConfig;
    private final DaoConfig subscribeTopicConfig;
    private final DaoConfig messageStatusConfig;
    private final DaoConfig pmBoxIdConfig;

    private final MessageDao messageDao;
    private final SubforumDao subforumDao;
    private final SubscribeTopicDao subscribeTopicDao;
    private final MessageStatusDao messageStatusDao;
    private final PmBoxIdDao pmBoxIdDao;

    public ForumDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's configs untouched, so each session gets a separate identity
        // scope. The configs must be scoped before the DAOs below are built from them.
        messageConfig = daoConfigMap.get(MessageDao.class).clone();
        messageConfig.initIdentityScope(type);

        subforumConfig = daoConfigMap.get(SubforumDao.class).clone();
        subforumConfig.initIdentityScope(type);

        subscribeTopicConfig = daoConfigMap.get(SubscribeTopicDao.class).clone();
        subscribeTopicConfig.initIdentityScope(type);

        messageStatusConfig = daoConfigMap.get(MessageStatusDao.class).clone();
        messageStatusConfig.initIdentityScope(type);

        pmBoxIdConfig = daoConfigMap.get(PmBoxIdDao.class).clone();
        pmBoxIdConfig.initIdentityScope(type);

        messageDao = new MessageDao(messageConfig, this);
        subforumDao = new SubforumDao(subforumConfig, this);
        subscribeTopicDao = new SubscribeTopicDao(subscribeTopicConfig, this);
        messageStatusDao = new MessageStatusDao(messageStatusConfig, this);
        pmBoxIdDao = new PmBoxIdDao(pmBoxIdConfig, this);

        // Message rows are registered under ConversationCacheItem, so generic session calls given
        // a ConversationCacheItem go to messageDao.
        registerDao(ConversationCacheItem.class, messageDao);
        registerDao(Subforum.class, subforumDao);
        registerDao(SubscribeTopic.class, subscribeTopicDao);
        registerDao(MessageStatus.class, messageStatusDao);
        registerDao(PmBoxId.class, pmBoxIdDao);
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public SubforumDao getSubforumDao () {
        return subforumDao;
    }

    public SubscribeTopicDao getSubscribeTopicDao() {
        return subscribeTopicDao;
    }

    public MessageStatusDao getMessageStatusDao() {
        return messageStatusDao;
    }

    public PmBoxIdDao getPmBoxIdDao() {
        return pmBoxIdDao;
    }

    /**
     * This only delegates to the base update, which picks the DAO registered for the entity's
     * class.
     */
    @Override
    public final <T> void update(T entity) {
        super.update(entity);
    }

}
