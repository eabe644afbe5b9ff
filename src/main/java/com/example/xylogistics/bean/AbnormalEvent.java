package com.example.xylogistics.bean;

/**
 * EventBus event: the driver's exception report was submitted. HomeDriverMeActivity then shows
 * the report as "审核中" without reloading; the event carries nothing.
 */
public class AbnormalEvent {
}
