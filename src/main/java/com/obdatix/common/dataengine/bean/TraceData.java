package com.obdatix.common.dataengine.bean;

import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.route.entity.JumpEntity;

/** One click or exposure to report: three position ids, the business it concerns and a remark. */
public class TraceData {
  public long positionFir;
  public long positionSec;
  public long positionThi;
  public Long businessId;
  public int businessType;
  public String remark;
  public String qtsRemark;
  public String algorithmStrategyId;

  public TraceData() {}

  public TraceData(long positionFir, long positionSec, long positionThi) {
    this.positionFir = positionFir;
    this.positionSec = positionSec;
    this.positionThi = positionThi;
  }

  /** A tracked resource at this place: its business is what the report concerns. */
  public TraceData(long positionFir, long positionSec, long positionThi, JumpEntity jumpEntity) {
    this(positionFir, positionSec, positionThi);
    if (jumpEntity != null) {
      businessId = jumpEntity.businessId;
      businessType = jumpEntity.businessType;
    }
  }

  /** The place: page and block of positionId, item positionThi. */
  public void setTracePositon(TrackPositionIdEntity positionId, long positionThi) {
    positionFir = positionId.positionFir;
    positionSec = positionId.positionSec;
    this.positionThi = positionThi;
  }

  /** The business of the tracked resource. */
  public void setJumpTrace(BaseTraceJumpEntity entity) {
    if (entity != null) {
      businessId = entity.businessId;
      businessType = entity.businessType;
    }
  }

  public void setPositionFir(long positionFir) {
    this.positionFir = positionFir;
  }

  public void setPositionSec(long positionSec) {
    this.positionSec = positionSec;
  }

  public void setPositionThi(long positionThi) {
    this.positionThi = positionThi;
  }

  /** Position fir/sec from a traced place, thi from the item's 1-based place in it. */
  public void setTracePositon(com.obdatix.common.entity.TrackPositionIdEntity position, int thi) {
    positionFir = position.positionFir;
    positionSec = position.positionSec;
    positionThi = thi;
  }

  /** The job behind the traced item. */
  public void setTraceData(com.obdatix.common.entity.WorkEntity work) {
    businessId = work.getPartJobId();
    businessType = 1;
  }

  public void setQtsRemark(String qtsRemark) {
    this.qtsRemark = qtsRemark;
  }
}
