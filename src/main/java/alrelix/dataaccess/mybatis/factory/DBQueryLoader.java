package alrelix.dataaccess.mybatis.factory;

import alrelix.dataaccess.exception.CommonDaoException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.ibatis.builder.xml.XMLMapperBuilder;
import org.apache.ibatis.executor.ErrorContext;
import org.apache.ibatis.session.Configuration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.NestedIOException;

/**
 * Subclasses supply the mapper XML and its timing; this class only parses it into the
 * Configuration.
 */
public abstract class DBQueryLoader {

    private static final Logger LOGGER = LoggerFactory.getLogger(DBQueryLoader.class);

    private Configuration configuration;

    /**
     * Mybatis Configuration 객체에 설정
     *
     */
    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * Mybatis SQL Mapper XML 문자열을 파싱
     *
     */
    public final void parseQueryXml(String contents, String charset) throws IOException {
        LOGGER.debug("Now loading mapper xml from database..\n- DBQueryLoader : {}\n- Contents : \n\t{}", getClass(), contents.replaceAll("\n", "\n\t"));
        ByteArrayInputStream bais = new ByteArrayInputStream(contents.getBytes(charset));
        // The text is passed again only so a failure message can show it.
        parseQueryXml(bais, contents);
    }

    /**
     * Mybatis SQL Mapper XML 문자열을 파싱
     *
     */
    public final void parseQueryXml(String contents) throws NestedIOException {
        LOGGER.debug("Now loading mapper xml from database..\n- DBQueryLoader : {}\n- Contents : \n\t{}", getClass(), contents.replaceAll("\n", "\n\t"));
        // Uses the JVM default charset; the other overload takes an explicit one.
        ByteArrayInputStream bais = new ByteArrayInputStream(contents.getBytes());
        parseQueryXml(bais, contents);
    }

    /**
     * Mybatis SQL Mapper XML 문자열을 파싱 (private)
     *
     */
    private final void parseQueryXml(InputStream inputStream, String contents) throws NestedIOException {
        try {
            // If setConfiguration was never called, the NullPointerException is caught below and
            // wrapped in CommonDaoException. The resource is named after the contents, because
            // MyBatis skips a resource it has loaded once.
            XMLMapperBuilder xmlMapperBuilder = new XMLMapperBuilder(inputStream, configuration,
                    "database:SqlRepository:" + contents.hashCode(), configuration.getSqlFragments());
            xmlMapperBuilder.parse();
        } catch (Exception e) {
            throw new CommonDaoException("\n\tFailed to parse mapper xml loaded from database.\n\t - DBQueryLoader : " + getClass() + "\n\t - Contents : \n\t\t"
                    + contents.replaceAll("\n", "\n\t\t") + "\n\t", e);
        } finally {
            // ErrorContext is thread-local, so it is reset even on failure to keep this parse's
            // context out of later errors on the same thread.
            ErrorContext.instance().reset();
        }
    }

    /**
     * 시스템 시작 시 초기 로드
     *
     */
    public abstract void onQueryInitialLoad() throws IOException;

    /**
     * 새로고침
     *
     */
    public abstract void onQueryRefresh(Date refreshDate) throws IOException;
}
