package com.milavan.wireless.octans.persistence;

import com.milavan.wireless.octans.trail.dto.TrailInfoDTO;

import java.util.List;

/** Where trail points are kept until they are sent, per business type. */
public interface OctansDAO {

    long saveTrailInfo(String bizType, TrailInfoDTO trailInfoDTO);

    boolean saveTrailInfoList(String bizType, List<TrailInfoDTO> trailInfoDTOList);

    List<TrailInfoDTO> queryTrailInfos(TrailInfoOption trailInfoOption);

    boolean clearTrailInfos(String bizType);
}
