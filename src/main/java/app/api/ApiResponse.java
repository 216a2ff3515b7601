package app.api;

public interface ApiResponse {
}
