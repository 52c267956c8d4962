package com.evrorex.tp005.bean;

/**
 * @description 城市Bean
 */
public class CityBean {
}
