/*
 * Lets one map tile layer sit among stage actors. Drawing renders it through its own map renderer,
 * which shares the given batch and is limited to the camera's view.
 */
package com.melvevio.games.tiled;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws one tile layer of a map, within the view of the world camera.
 */
public class TileLayer extends Actor {

	private OrthographicCamera camera;
	private MapLayer layer;
	private OrthogonalTiledMapRenderer renderer;

	public TileLayer(OrthographicCamera camera, TiledMap map, MapLayer layer, Batch batch) {
		this.camera = camera;
		this.layer = layer;
		renderer = new OrthogonalTiledMapRenderer(map, batch);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Object layers and other non-tile layers draw nothing.
		if (!(layer instanceof TiledMapTileLayer)) return;
		// This is set on each draw, so the rendered area follows the camera as it moves.
		renderer.setView(camera);
		renderer.renderTileLayer((TiledMapTileLayer) layer);
	}
}
