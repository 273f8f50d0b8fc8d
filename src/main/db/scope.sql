-- scope.db: heritage boundaries and monitoring points (database.ExtraDatabaseHelper on MDCApplication.scopeDbPath).
-- Read only; copied over from assets/scope.db at every start (MDCApplication.copyDatabases). Built by make-db.py.

-- Boundary shapes (HeritageScope). Points = "lng,lat;lng,lat;..." (WGS-84), PartIndex = start index of each part
-- ('' or '0' = one part), Bounds = "minLng,minLat,maxLng,maxLat" (also the key the map loads shapes by).
-- Type <= -2 filled polygon (FillColor), -1 line (Color), 0..3 line in a fixed colour. Type 1 rows are also the
-- zones inside which track points are recorded. Color and FillColor are ARGB ints.
CREATE TABLE tab_scope (
    HCode text, HName text, Points text, PartIndex text, Type integer, Bounds text, Color integer, FillColor integer
);
INSERT INTO tab_scope VALUES
    ('11001', '故宫', '116.3915,39.9120;116.4035,39.9120;116.4035,39.9245;116.3915,39.9245;116.3915,39.9120', '0', 1,
        '116.3915,39.9120,116.4035,39.9245', -65536, 0),
    ('11001', '故宫', '116.3850,39.9050;116.4100,39.9050;116.4100,39.9300;116.3850,39.9300', '', -2,
        '116.3850,39.9050,116.4100,39.9300', -16744448, 1073782784),
    ('11002', '长城', '116.0050,40.3500;116.0120,40.3560;116.0180,40.3580;116.0250,40.3650;116.0100,40.3620;116.0060,40.3540', '0,4', 1,
        '116.0050,40.3500,116.0250,40.3650', -65536, 0);

-- Monitoring points (MapPoint, map layer markers). Type picks the icon: 膨胀监测, 沉降监测, 不动产点, 广场, else default.
CREATE TABLE tab_point (
    ID text, Name text, Type text, Lat real, Lon real, Color text, ResName text, Attrs text, HCode text
);
INSERT INTO tab_point VALUES
    ('P1', '午门沉降监测点', '沉降监测', 39.9155, 116.3975, '#FF0000', '0', '', '11001'),
    ('P2', '太和殿监测点', '膨胀监测', 39.9165, 116.3972, '#0000FF', '0', '', '11001');
