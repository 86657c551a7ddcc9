package com.mq.db.module;

import java.io.Serializable;

/**
 * Serializable bean holding one user's credit score, counters for reviews given and received, and
 * completed orders. Every field is a boxed type, so a new instance holds null for each until its
 * setter runs; callers that add to a counter must treat null themselves.
 */
public class TabUserCredit implements Serializable {
    
	/**
	 * Fixed serialVersionUID keeps already serialized instances readable after the class is
	 * recompiled; change it only when old serialized forms should be rejected.
	 */
	private static final long serialVersionUID = -4296533461682212274L;
	
	private String userId;//用户主键
    /**
     * Float, so fractional credit values are stored with single precision only.
     */
    private Float credit;//信誉值
    /**
     * Fields prefixed s count reviews this user gave; fields prefixed g, below, count reviews this
     * user received.
     */
    private Integer sgood;//主动好评
    private Integer smiddle;//主动中评
    private Integer sbad;//主动差评
    private Integer ggood;//被动好评
    private Integer gmiddle;//被动中评
    private Integer gbad;//被动差评
    /**
     * Count of orders this user completed, kept apart from the review counters.
     */
    private Integer orderAmount;//完成订单量

    /**
     * 用户主键
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 用户主键
     * @param userId the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 信誉值
     * @return the credit
     */
    public Float getCredit() {
        return credit;
    }

    /**
     * 信誉值
     * @param credit the credit to set
     */
    public void setCredit(Float credit) {
        this.credit = credit;
    }

    /**
     * 主动好评
     * @return the sgood
     */
    public Integer getSgood() {
        return sgood;
    }

    /**
     * 主动好评
     * @param sgood the sgood to set
     */
    public void setSgood(Integer sgood) {
        this.sgood = sgood;
    }

    /**
     * 主动中评
     * @return the smiddle
     */
    public Integer getSmiddle() {
        return smiddle;
    }

    /**
     * 主动中评
     * @param smiddle the smiddle to set
     */
    public void setSmiddle(Integer smiddle) {
        this.smiddle = smiddle;
    }

    /**
     * 主动差评
     * @return the sbad
     */
    public Integer getSbad() {
        return sbad;
    }

    /**
     * 主动差评
     * @param sbad the sbad to set
     */
    public void setSbad(Integer sbad) {
        this.sbad = sbad;
    }

    /**
     * 被动好评
     * @return the ggood
     */
    public Integer getGgood() {
        return ggood;
    }

    /**
     * 被动好评
     * @param ggood the ggood to set
     */
    public void setGgood(Integer ggood) {
        this.ggood = ggood;
    }

    /**
     * 被动中评
     * @return the gmiddle
     */
    public Integer getGmiddle() {
        return gmiddle;
    }

    /**
     * 被动中评
     * @param gmiddle the gmiddle to set
     */
    public void setGmiddle(Integer gmiddle) {
        this.gmiddle = gmiddle;
    }

    /**
     * 被动差评
     * @return the gbad
     */
    public Integer getGbad() {
        return gbad;
    }

    /**
     * 被动差评
     * @param gbad the gbad to set
     */
    public void setGbad(Integer gbad) {
        this.gbad = gbad;
    }

    /**
     * 完成订单量
     * @return the orderAmount
     */
    public Integer getOrderAmount() {
        return orderAmount;
    }

    /**
     * 完成订单量
     * @param orderAmount the orderAmount to set
     */
    public void setOrderAmount(Integer orderAmount) {
        this.orderAmount = orderAmount;
    }
}
