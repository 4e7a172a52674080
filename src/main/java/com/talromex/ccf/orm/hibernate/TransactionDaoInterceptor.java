/*
 * Wraps calls on a `TransactionDao` so that the first non-setter method called becomes the DAO's
 * sessionable method, and only calls to that method name open a session. The session comes from
 * `EAPSessionFactory` for the DAO's module and data source. Methods whose names start with neither
 * get nor find run in a transaction committed after the call with `TransactionDao.TIMEOUT`. Other
 * calls, including setters and nested calls to different methods, just proceed on whatever session
 * the DAO already holds.
 */
package com.talromex.ccf.orm.hibernate;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class TransactionDaoInterceptor implements MethodInterceptor {

    public Object invoke(MethodInvocation invocation) {
        TransactionDao dao = (TransactionDao) (invocation.getThis());
        String invokeMethodName = invocation.getMethod().getName();
        // Setters such as `setModuleName` are skipped so that a business method like insert is
        // recorded; nothing here clears the recorded name afterwards.
        if ((sessionableMethodDeclared(dao) == false) && (invokeMethodName.startsWith("set") == false)) {
            dao.setSessionableMethod(invocation.getMethod().getName());
        }

        try {
            Object ret = null;
            if ((sessionableMethodDeclared(dao) == true)
                    && (dao.getSessionableMethod().equals(invokeMethodName) == true)) {
                dao.setSessionFactory(
                        EAPSessionFactory.getInstance().getSessionFactory(dao.getModuleName(), dao.getDsName()));
                dao.setSession(dao.getSessionFactory().getSession());
                // Example: findAll and getCount run without a transaction, while insert or update
                // begin one.
                if ((!invokeMethodName.startsWith("get")) && (!invokeMethodName.startsWith("find"))) {
                    dao.getSession().beginTransaction();
                }
                ret = invocation.proceed();
                if ((!invokeMethodName.startsWith("get")) && (!invokeMethodName.startsWith("find"))) {
                    dao.getSession().getTransaction()
                            .setTimeout(TransactionDao.TIMEOUT);
                    dao.getSession().getTransaction().commit();
                }
            } else {
                ret = invocation.proceed();
            }
            return ret;
        } catch (Throwable e) {
            // Any throwable is wrapped unchecked, with the failing method name added to the
            // message.
            throw new RuntimeException("动态代理执行方法(" + invokeMethodName + ")异常: " + e.getMessage(), e);
        } finally {
            // Closes the session only on the call that opened it; the null check covers a failure
            // before `setSessionFactory` ran.
            if (invokeMethodName.equals(dao.getSessionableMethod())) {
                DynamicSessionFactory sf = dao.getSessionFactory();
                if (sf != null) {
                    sf.closeSession();
                }
            }
        }
    }

    private boolean sessionableMethodDeclared(TransactionDao dao) {
        if (dao.getSessionableMethod() != null) {
            return true;
        }
        return false;
    }
}
