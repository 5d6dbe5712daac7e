package com.milavan.android.zfb.utils;

import android.graphics.PointF;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CircleLine {

	/**
	 * 一次函数与圆的交点。
	 * 
	 * @param one
	 *            PointF A 一次函数上的第一个点
	 * @param tow
	 *            PointF B 一次函数上的第二个点
	 * @param o
	 *            PointF O 圆心
	 * @param r
	 *            float R 圆半径
	 * 
	 * @return List<PointF> 交点
	 * 
	 */
	public static List<PointF> getCircleLineIntersectionPoint(PointF one,
			PointF tow, PointF o, float r) {
		float dx = tow.x - one.x;
		float dy = tow.y - one.y;
		float ox = o.x - one.x;
		float oy = o.y - one.y;
		float a = dx * dx + dy * dy;
		float b = (dx * ox + dy * oy) / a;
		float d = b * b - (ox * ox + oy * oy - r * r) / a;
		if (d < 0) {
			return Collections.emptyList();
		}
		float sd = (float) Math.sqrt(d);
		// 求出两个交点对应的参数
		float t1 = -b + sd;
		float t2 = -b - sd;
		// 求出交点
		PointF pf1 = new PointF(one.x - dx * t1, one.y - t1 * dy);
		if (d == 0) {
			return Collections.singletonList(pf1);
		}
		PointF pf2 = new PointF(one.x - dx * t2, one.y - dy * t2);
		return Arrays.asList(pf1, pf2);
	}

	/**
	 * e.g. (0,0) and (3,4) give 5.
	 */
	public static double getDistance(PointF pointF1,PointF pointF2){
		return Math.sqrt(Math.pow((pointF1.x-pointF2.x),2)+Math.pow((pointF1.y-pointF2.y),2));
	}
	/**
	 * 获取 离初始点pointFTemp 最近的 圆与直线 的 交点 。
	 * @param pointFTemp
	 * @param pointF
	 * @param radius
	 * @return
	 */
	public static PointF getCircleLineIntersectionPointBetween2Point(PointF pointFTemp , PointF pointF, float radius ){
		double iDistance = getDistance(pointF,pointFTemp);
		//在圆上
		if(Double.compare(iDistance,radius)==0){
			return pointFTemp;
		}else if(iDistance<radius){
			//在圆内 不可计算 只能直接返回 null
			return  null;
		}
		List<PointF> circleLineIntersectionPoint = CircleLine.getCircleLineIntersectionPoint(pointFTemp, pointF, pointF, radius);
		if(circleLineIntersectionPoint==null || circleLineIntersectionPoint.size()<2){
			return null;
		}
		//取两个交点中 距离 点 pointFTemp 最近的 交点
		double mDistance0 = getDistance(circleLineIntersectionPoint.get(0),pointFTemp);
		double mDistance1 = getDistance(circleLineIntersectionPoint.get(1),pointFTemp);
		if(mDistance0<mDistance1){
			return circleLineIntersectionPoint.get(0);
		}else{
			return circleLineIntersectionPoint.get(1);
		}
	}

}
