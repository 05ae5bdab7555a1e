package com.obdatix.customer.jobs.job.vm;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obdatix.common.entity.ApplySwitchEntity;
import com.obdatix.common.entity.WorkDetailEntity;

/** The job being signed up for, its sign-up switches and the route text to its place. */
public class JobApplyViewModel extends ViewModel {
  private final MutableLiveData<String> routerInfoLD = new MutableLiveData<>();
  private WorkDetailEntity workDetail;
  private ApplySwitchEntity applySwitch;

  public void setWorkDetail(WorkDetailEntity workDetail) {
    this.workDetail = workDetail;
  }

  public WorkDetailEntity getWorkDetail() {
    return workDetail;
  }

  public void setApplySwitch(ApplySwitchEntity applySwitch) {
    this.applySwitch = applySwitch;
  }

  public ApplySwitchEntity getApplySwitch() {
    return applySwitch;
  }

  public MutableLiveData<String> getRouterInfoLD() {
    return routerInfoLD;
  }

  /** Drops what the owner observes here. */
  public void removeObservers(LifecycleOwner owner) {
    routerInfoLD.removeObservers(owner);
  }
}
