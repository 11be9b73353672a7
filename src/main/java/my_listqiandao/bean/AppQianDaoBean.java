/*
 * Entity type for the sign-in task table. It adds no fields or logic to AppSqliteBean and only
 * passes every constructor argument up to it.
 */
package my_listqiandao.bean;

import beltarix.bean.AppSqliteBean;

// 按 greenDAO 2.1.0 生成器的输出形式手写
/**
 * Entity mapped to table "APP_QIAN_DAO_BEAN".
 * 签到任务缓存（AppQianDaoList-db），字段与 beltarix.bean.AppSqliteBean 相同。
 */
public class AppQianDaoBean extends AppSqliteBean {

    public AppQianDaoBean() {
    }

    /**
     * Argument order matches the column order that AppQianDaoBeanDao.readEntity reads, from id at
     * index 0 to appid at 18.
     */
    public AppQianDaoBean(Long id, String productIcon, String productPackageUrl, Integer taskid, Integer fileSize, String name, Integer taskValue, String taskNeed, String proSummary, String proDesc, Integer type, String productSnapshots, String productName, Integer productId, Integer sreenshotState, Integer state, Integer taskState, Integer verifyState, Integer appid) {
        super(id, productIcon, productPackageUrl, taskid, fileSize, name, taskValue, taskNeed, proSummary, proDesc, type, productSnapshots, productName, productId, sreenshotState, state, taskState, verifyState, appid);
    }
}
