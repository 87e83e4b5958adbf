/*
 * Holds one shipment-tracking result: carrier and waybill codes, state strings, an estimated
 * delivery time, a success flag, route-map fields, and three lists of nested records for trace
 * events and coordinate points. Every value is stored exactly as given, with times and coordinates
 * kept as text and never parsed. The nested static classes describe single list entries, and the
 * outer getters return the stored list references, so a caller that edits a returned list changes
 * this bean's contents.
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

public class TrajectoryBean {


    /**
     * Field names start with a capital letter while setter parameters start lowercase; Java is
     * case-sensitive, so the bare assignments in those setters reach the field without needing
     * this.
     */
    private String StateEx;
    private String EstimatedDeliveryTime;
    private String ShipperCode;
    private String RouteMapUrlCode;
    /**
     * Read through isSuccess rather than a get-prefixed getter, the usual form for a boolean
     * property.
     */
    private boolean Success;
    /**
     * Latitude and longitude share one string; nothing here splits or validates it.
     */
    private String ReceiverCityLatAndLng;
    private String RouteMapUrl;
    private String LogisticCode;
    private String State;
    private String SenderCityLatAndLng;
    private String Location;
    /**
     * All three lists stay null until their setters are called, so callers must check for null
     * before iterating.
     */
    private List<PreCoordinatesBean> PreCoordinates;
    private List<TracesBean> Traces;
    private List<CoordinatesBean> Coordinates;

    public String getStateEx() {
        return StateEx;
    }

    public void setStateEx(String stateEx) {
        StateEx = stateEx;
    }

    public String getEstimatedDeliveryTime() {
        return EstimatedDeliveryTime;
    }

    public void setEstimatedDeliveryTime(String estimatedDeliveryTime) {
        EstimatedDeliveryTime = estimatedDeliveryTime;
    }

    public String getShipperCode() {
        return ShipperCode;
    }

    public void setShipperCode(String shipperCode) {
        ShipperCode = shipperCode;
    }

    public String getRouteMapUrlCode() {
        return RouteMapUrlCode;
    }

    public void setRouteMapUrlCode(String routeMapUrlCode) {
        RouteMapUrlCode = routeMapUrlCode;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public String getReceiverCityLatAndLng() {
        return ReceiverCityLatAndLng;
    }

    public void setReceiverCityLatAndLng(String receiverCityLatAndLng) {
        ReceiverCityLatAndLng = receiverCityLatAndLng;
    }

    public String getRouteMapUrl() {
        return RouteMapUrl;
    }

    public void setRouteMapUrl(String routeMapUrl) {
        RouteMapUrl = routeMapUrl;
    }

    public String getLogisticCode() {
        return LogisticCode;
    }

    public void setLogisticCode(String logisticCode) {
        LogisticCode = logisticCode;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getSenderCityLatAndLng() {
        return SenderCityLatAndLng;
    }

    public void setSenderCityLatAndLng(String senderCityLatAndLng) {
        SenderCityLatAndLng = senderCityLatAndLng;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public List<PreCoordinatesBean> getPreCoordinates() {
        return PreCoordinates;
    }

    /**
     * Here the parameter has exactly the field's name, so this. is required; without it the
     * parameter would be assigned to itself and the field would stay unchanged.
     */
    public void setPreCoordinates(List<PreCoordinatesBean> PreCoordinates) {
        this.PreCoordinates = PreCoordinates;
    }

    public List<TracesBean> getTraces() {
        return Traces;
    }

    public void setTraces(List<TracesBean> Traces) {
        this.Traces = Traces;
    }

    public List<CoordinatesBean> getCoordinates() {
        return Coordinates;
    }

    public void setCoordinates(List<CoordinatesBean> Coordinates) {
        this.Coordinates = Coordinates;
    }

    /**
     * Static nested classes, so entries can be created without an outer TrajectoryBean instance.
     */
    public static class PreCoordinatesBean {

        /**
         * Holds the same two string fields as CoordinatesBean, yet the two types are distinct, so
         * a list of one cannot be assigned to the other's field.
         */
        private String LatAndLng;
        private String Location;

        public String getLatAndLng() {
            return LatAndLng;
        }

        public void setLatAndLng(String LatAndLng) {
            this.LatAndLng = LatAndLng;
        }

        public String getLocation() {
            return Location;
        }

        public void setLocation(String Location) {
            this.Location = Location;
        }
    }

    /**
     * One tracking event; the Traces list keeps events in whatever order they were added, with no
     * sorting.
     */
    public static class TracesBean {

        private String Action;
        private String AcceptStation;
        /**
         * Kept as raw text, so comparing or ordering events by time needs parsing elsewhere.
         */
        private String AcceptTime;
        private String Location;

        public String getAction() {
            return Action;
        }

        public void setAction(String Action) {
            this.Action = Action;
        }

        public String getAcceptStation() {
            return AcceptStation;
        }

        public void setAcceptStation(String AcceptStation) {
            this.AcceptStation = AcceptStation;
        }

        public String getAcceptTime() {
            return AcceptTime;
        }

        public void setAcceptTime(String AcceptTime) {
            this.AcceptTime = AcceptTime;
        }

        public String getLocation() {
            return Location;
        }

        public void setLocation(String Location) {
            this.Location = Location;
        }
    }

    /**
     * Same shape as PreCoordinatesBean; both keep the coordinate pair and location as unparsed
     * strings.
     */
    public static class CoordinatesBean {

        private String LatAndLng;
        private String Location;

        public String getLatAndLng() {
            return LatAndLng;
        }

        public void setLatAndLng(String LatAndLng) {
            this.LatAndLng = LatAndLng;
        }

        public String getLocation() {
            return Location;
        }

        public void setLocation(String Location) {
            this.Location = Location;
        }
    }
}
