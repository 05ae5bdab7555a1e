/*
 * Holds one permission switch as plain get and set properties: a numeric id, a title, explanatory
 * content and an on/off state.
 */
package com.obdatix.common.entity;

/** One in-app permission switch as the permission settings show it. */
public class AppPermissionBean {
  private Long id;
  private String title;
  private String content;
  /**
   * A boxed Boolean, so it is null until set, and unboxing a null state into a boolean throws.
   */
  private Boolean state;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public Boolean getState() {
    return state;
  }

  public void setState(Boolean state) {
    this.state = state;
  }
}
