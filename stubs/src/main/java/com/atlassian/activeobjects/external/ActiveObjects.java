// Stand-in for the host's Active Objects service: hands on to the real EntityManager over an in-memory H2 database.
package com.atlassian.activeobjects.external;

import net.java.ao.DefaultSchemaConfiguration;
import net.java.ao.DisposableDataSource;
import net.java.ao.EntityManager;
import net.java.ao.EntityManagerConfiguration;
import net.java.ao.RawEntity;
import net.java.ao.SchemaConfiguration;
import net.java.ao.atlassian.AtlassianFieldNameConverter;
import net.java.ao.atlassian.AtlassianIndexNameConverter;
import net.java.ao.atlassian.AtlassianSequenceNameConverter;
import net.java.ao.atlassian.AtlassianTableNameConverter;
import net.java.ao.atlassian.AtlassianTriggerNameConverter;
import net.java.ao.atlassian.AtlassianUniqueNameConverter;
import net.java.ao.db.H2DatabaseProvider;
import net.java.ao.schema.FieldNameConverter;
import net.java.ao.schema.IndexNameConverter;
import net.java.ao.schema.NameConverters;
import net.java.ao.schema.SequenceNameConverter;
import net.java.ao.schema.TableNameConverter;
import net.java.ao.schema.TriggerNameConverter;
import net.java.ao.schema.UniqueNameConverter;
import net.java.ao.schema.info.CachingEntityInfoResolverFactory;
import net.java.ao.schema.info.EntityInfoResolverFactory;
import org.h2.jdbcx.JdbcDataSource;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Unlike the host's ActiveObjects, an interface the host provides, this is a class tests
 * construct. Each instance opens its own named in-memory H2 database, so instances share no
 * tables.
 */
public class ActiveObjects {

    private static final AtomicInteger DATABASES = new AtomicInteger();

    private final EntityManager entityManager;

    public ActiveObjects() {
        H2DataSource dataSource = new H2DataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database for the JVM's life, and the empty dispose
        // below never closes it.
        dataSource.setURL("jdbc:h2:mem:ao" + DATABASES.incrementAndGet() + ";DB_CLOSE_DELAY=-1");
        entityManager = new EntityManager(new H2DatabaseProvider(dataSource), new Configuration());
    }

    @SafeVarargs
    public final void migrate(Class<? extends RawEntity<?>>... entities) {
        sql(() -> {
            entityManager.migrate(entities);
            return null;
        });
    }

    public <T extends RawEntity<K>, K> T create(Class<T> type) {
        return sql(() -> entityManager.create(type));
    }

    public <T extends RawEntity<K>, K> T[] find(Class<T> type) {
        return sql(() -> entityManager.find(type));
    }

    public void delete(RawEntity<?>... entities) {
        sql(() -> {
            entityManager.delete(entities);
            return null;
        });
    }

    private static <T> T sql(Callable<T> call) {
        try {
            return call.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static class H2DataSource extends JdbcDataSource implements DisposableDataSource {
        @Override
        public void dispose() {
        }
    }

    private static class Configuration implements EntityManagerConfiguration, NameConverters {
        private final TableNameConverter tableNameConverter = new AtlassianTableNameConverter(name -> "AO_BHAC_" + name);

        @Override
        public boolean useWeakCache() {
            return false;
        }

        @Override
        public NameConverters getNameConverters() {
            return this;
        }

        @Override
        public SchemaConfiguration getSchemaConfiguration() {
            return new DefaultSchemaConfiguration();
        }

        @Override
        public EntityInfoResolverFactory getEntityInfoResolverFactory() {
            return new CachingEntityInfoResolverFactory();
        }

        @Override
        public TableNameConverter getTableNameConverter() {
            return tableNameConverter;
        }

        @Override
        public FieldNameConverter getFieldNameConverter() {
            return new AtlassianFieldNameConverter();
        }

        @Override
        public SequenceNameConverter getSequenceNameConverter() {
            return new AtlassianSequenceNameConverter();
        }

        @Override
        public TriggerNameConverter getTriggerNameConverter() {
            return new AtlassianTriggerNameConverter();
        }

        @Override
        public IndexNameConverter getIndexNameConverter() {
            return new AtlassianIndexNameConverter();
        }

        @Override
        public UniqueNameConverter getUniqueNameConverter() {
            return new AtlassianUniqueNameConverter();
        }
    }
}
